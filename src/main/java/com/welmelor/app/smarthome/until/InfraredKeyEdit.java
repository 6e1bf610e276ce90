/*
 * Custom remote key that stacks a button and a single-line edit box in a FrameLayout, with only
 * one shown at a time. proLongClick installs a long press that copies the label into the box,
 * swaps the visibility, focuses the box with the cursor at the end, and opens the soft keyboard.
 * Switching back to the button is left to whoever handles the Done action.
 */
package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welmelor.app.R;

/**
 * 自定义遥控器的按键：平时是按钮；开启长按改名后，长按换成输入框，输入完成（IME_ACTION_DONE）
 * 由界面处理。
 */
public class InfraredKeyEdit extends FrameLayout {

	public Button button;
	public EditText editText;

	public InfraredKeyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = new Button(context);
		button.setText(R.string.custom);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Hidden at first, so the key shows as a plain button.
		editText.setVisibility(View.GONE);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 开启长按改名 */
	public void proLongClick() {
		button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				editText.setText(button.getText());
				button.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/** 按键名称 */
	public void setText(String text) {
		// Both views get the text, so the editor starts from the current name.
		button.setText(text);
		editText.setText(text);
	}
}
