/*
 * Reusable confirm dialog with a title, a message, confirm and cancel buttons, and an optional
 * underlined help link. Setters only store values; initData copies them into the views once, in
 * onCreate, so they must be set before the dialog is first shown. A null field keeps the layout's
 * default text. No button dismisses the dialog itself, so each listener decides whether to close
 * it.
 */
package com.welmelor.app.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;

public class SmartDialog extends Dialog {

    private Button btn_confirm, btn_cancel;
    private TextView tv_title, tv_message, tv_help;
    private EditText et_rename;
    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;
    private OnHelpClickListener mHelpClickListener;
    private String title, message, yesStr, noStr;
    private boolean isShowHelp;

    public SmartDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
        tv_help = (TextView) findViewById(R.id.tv_dialog_help);
    }

    private void initData(){
        // Null means the caller never set a title, so the layout text is kept.
        if (title != null){
            tv_title.setText(title);
        }
        if (message != null){
            tv_message.setText(message);
        }
        if (yesStr != null){
            btn_confirm.setText(yesStr);
        }
        if (noStr != null){
            btn_cancel.setText(noStr);
        }
        if (isShowHelp){
            // Sets the paint flags to the underline flag so the help text draws underlined.
            tv_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_help.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null){
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });

        // Without a cancel listener this button does nothing, since it does not call dismiss.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
            }
        });

        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelpClickListener != null) {
                    mHelpClickListener.onHelpClick();
                }
            }
        });
    }

    public void setShowHelp(boolean b){
        this.isShowHelp = b;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the custom title view and not the window title.
     */
    public void setTitle(String t){
        this.title = t;
    }

    public void setMessage(String m){
        this.message = m;
    }

    /**
     * A null or empty label keeps the previous or layout label, but the listener is always
     * replaced, even with null.
     */
    public void setConfirmClickListener(String str, OnConfirmClickListener l){
        if (!TextUtils.isEmpty(str)){
            yesStr = str;
        }
        this.mConfirmClickListener = l;
    }

    public void setCancelClickListener(String str, OnCancelClickListener l){
        if (!TextUtils.isEmpty(str))
            noStr = str;
        this.mCancelClickListener = l;
    }

    public void setHelpClickListener(OnHelpClickListener l){
        this.mHelpClickListener = l;
    }

    public interface OnConfirmClickListener{
        void onConfirmClick();
    }

    public interface OnCancelClickListener{
        void onCancelClick();
    }

    public interface OnHelpClickListener{
        void onHelpClick();
    }

}
