/*
 * Wraps a ProgressDialog that never closes on an outside touch. Repeated show or close calls have
 * no extra effect because each first checks isShowing.
 */
package com.welmelor.app.smarthome.until;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待网关回包时显示的加载框。
 */
public class SmartLoadingDialog {

	private final ProgressDialog mDialog;

	public SmartLoadingDialog(Context context, String message, boolean cancelable) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void closeDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
