/*
 * Rename dialog that shows a title and an edit box filled with an initial name. Confirm passes the
 * trimmed text to the listener only when it is non-empty, otherwise it shows a toast and keeps the
 * dialog open. setTitle and setEtname must be called before the first show, because onCreate reads
 * them only once. Cancel dismisses the dialog; confirm leaves closing to the listener.
 */
package com.welmelor.app.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelor.app.R;

public class SmartRenameDialog extends Dialog {

    private Context mContext;
    private Button btn_confirm, btn_cancel;
    private TextView tv_title;
    private EditText et_rename;
    private OnConfirmClickListener mConfirmClickListener;
    private String title, etName, rename;

    public SmartRenameDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_rename);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
    }

    private void initData(){
        if (title != null){
            tv_title.setText(title);
        }
        // Null keeps the edit box empty or at its layout text.
        if (etName != null){
            et_rename.setText(etName);
        }
    }

    private void initEvent(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, even the empty-name check is skipped and the click does
                // nothing.
                if (mConfirmClickListener != null){
                    rename = et_rename.getText().toString().trim();
                    // Trimming first means input of only spaces counts as empty and triggers the
                    // "device name cannot be empty" toast.
                    if(TextUtils.isEmpty(rename)){
                        Toast.makeText(mContext, "设备名不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        mConfirmClickListener.onConfirmClick(rename);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartRenameDialog.this.dismiss();
            }
        });

    }

    /**
     * A String argument selects this overload over Dialog.setTitle(CharSequence), so it fills the
     * custom title view.
     */
    public void setTitle(String t){
        this.title = t;
    }

    public void setEtname(String str){
        this.etName = str;
    }

    public void setConfirmClickListener(OnConfirmClickListener l){
        this.mConfirmClickListener = l;
    }

    public interface OnConfirmClickListener{
        void onConfirmClick(String name);
    }
}
