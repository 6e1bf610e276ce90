package com.welmelor.app.ui;

import android.content.Context;

import com.welmelor.app.wulian.ui.WulianDialog;

/**
 * 支付页面的提示框 (标题, 确认和取消按钮): 与 {@link WulianDialog} 是同一个对话框, 共用其监听器类型.
 */
public class PayDialog extends WulianDialog {
    public PayDialog(Context context) {
        super(context);
    }
}
