/*
 * Shows a dialog with a title and a text field prefilled with a current name, and hands a trimmed,
 * non-blank new name to a listener on confirm. setTitle and setEtname must be called before the
 * dialog is first shown, because initData applies them only once during onCreate. Confirm never
 * closes the dialog; cancel only dismisses it.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;

public class WulianRenameDialog extends Dialog {
	private Context mContext;
	private OnConfirmClickListener mConfirmClickListener;
	
	private Button btn_confirm, btn_cancel;
	private EditText et_rename;
	private TextView tv_title;
	
	private String title;
	private String rename;
	/**
	 * Initial text for the field; null leaves the layout's default.
	 */
	private String etName;

	public WulianRenameDialog(Context context) {
		super(context, R.style.SmartDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wulian_rename);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		tv_title = (TextView) findViewById(R.id.tv_dialog_title);
		et_rename = (EditText) findViewById(R.id.et_dialog_rename);
	}

	private void initData() {
		if(title != null){
			tv_title.setText(title);
		}
		if(etName != null){
			et_rename.setText(etName);
		}
	}

	private void initEvent() {
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the input is not even read or checked.
				if (mConfirmClickListener != null) {
					rename = et_rename.getText().toString().trim();
					// Trimming first means input of only spaces, such as "  ", counts as empty: a
					// short toast is shown and no callback fires.
					if(TextUtils.isEmpty(rename)) {
						ToastUtils.showShort("选项不能为空");
						return;
					}
					// The dialog stays open here, so closing it after a valid name is up to the
					// listener.
					mConfirmClickListener.onConfirmClick(rename);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setEtname(String et_name) {
		this.etName = et_name;
	}

	public void setConfirmClickListener(OnConfirmClickListener confirmLinstener) {
		this.mConfirmClickListener = confirmLinstener;
	}

	public interface OnConfirmClickListener {
		void onConfirmClick(String rename);
	}
}
