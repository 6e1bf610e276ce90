/*
 * Shows a general confirm/cancel dialog whose title, message, button labels and optional
 * underlined help link are set through setters before it is first shown. The setters only store
 * values in fields, and initData copies them into the views once, inside onCreate, so values set
 * later do not reach the screen. Each of the three clickable views passes its click to its own
 * listener interface when one is set. None of the handlers dismisses the dialog, so closing it is
 * left to the listeners.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;

public class WulianDialog extends Dialog {
	private OnConfirmClickListener mConfirmClickListener;
	private OnCancelClickListener mCancelClickListener;
	private OnHelpClickListener mHelpClickListener;
	
	private Button btn_confirm, btn_cancel;
	private EditText et_rename;
	private TextView tv_title, tv_message, tv_help;
	
	/**
	 * Null means the layout's own text stays; the same holds for message, yesStr and noStr.
	 */
	private String title;
	private String message;
	private String yesStr;
	private String noStr;
	
	/**
	 * When false, the help view keeps whatever visibility the layout gives it. This code only ever
	 * makes it visible.
	 */
	private boolean isShowHelp;
	
	public WulianDialog(Context context) {
		super(context, R.style.SmartDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wulian);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		tv_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_message = (TextView) findViewById(R.id.tv_dialog_message);
		et_rename = (EditText) findViewById(R.id.et_dialog_rename);
		tv_help = (TextView) findViewById(R.id.tv_dialog_help);
	}

	private void initData() {
		if(title != null){
			tv_title.setText(title);
		}
		if(message != null){
			tv_message.setText(message);
		}
		if(yesStr != null){
			btn_confirm.setText(yesStr);
		}
		if(noStr != null){
			btn_cancel.setText(noStr);
		}
		if(isShowHelp){
			tv_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			tv_help.setVisibility(View.VISIBLE);
		}
	}

	private void initEvent() {
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mConfirmClickListener != null){
					mConfirmClickListener.onConfirmClick();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCancelClickListener != null){
					mCancelClickListener.onCancelClick();
				}
			}
		});
		// Attached whatever setShowHelp was given, so clicks reach the listener whenever the view
		// is visible.
		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHelpClickListener != null){
					mHelpClickListener.onHelpClick();
				}
			}
		});
	}

	public void setShowHelp(boolean isShow){
		this.isShowHelp = isShow;
	}
	
	/**
	 * Overloads Dialog.setTitle(CharSequence) for String arguments and only stores the text for
	 * initData, so it does not set the window title.
	 */
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	/**
	 * A null or empty label leaves yesStr as it was, but the listener is still replaced, even by
	 * null.
	 */
	public void setConfirmClickListener(String yes, OnConfirmClickListener confirmLinstener) {
		if(!TextUtils.isEmpty(yes))
			yesStr = yes;
		this.mConfirmClickListener = confirmLinstener;
	}

	/**
	 * Same rule as the confirm setter: an empty label keeps the previous noStr while the listener
	 * is always overwritten.
	 */
	public void setCancelClickListener(String no, OnCancelClickListener cancelLinstener) {
		if(!TextUtils.isEmpty(no))
			noStr = no;
		this.mCancelClickListener = cancelLinstener;
	}
	
	public void setHelpClickListener(OnHelpClickListener helpLinstener) {
		this.mHelpClickListener = helpLinstener;
	}

	public interface OnHelpClickListener {
		void onHelpClick();
	}
	
	public interface OnConfirmClickListener {
		void onConfirmClick();
	}
	
	public interface OnCancelClickListener {
		void onCancelClick();
	}
}
