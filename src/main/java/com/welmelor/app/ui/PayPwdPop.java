/*
 * A popup for a six-digit payment password that watches an EditText from the inflated layout. Once
 * the field holds exactly six characters, the text is copied, the field is cleared, and the copy
 * goes to the listener. The class wraps the PopupWindow instead of extending it, and exposes only
 * show, dismiss, the dismiss listener and the title.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 输入六位支付密码的弹窗: 输满六位时交给 OnPwdInputFinish 并清空, 以便再次输入.
 * 包装一个 PopupWindow (而非继承), 使 showAtLocation(findViewById(..), ..) 只有 View 一种重载.
 */
public class PayPwdPop {
    public static final int PWD_LENGTH = 6;

    private final PopupWindow popupWindow;
    private final TextView tv_title;
    private final EditText et_pwd;
    private OnPwdInputFinish onPwdInputFinish;

    public PayPwdPop(Activity activity) {
        View view = View.inflate(activity, R.layout.pop_pay_pwd, null);
        // Full width and content height; the last argument makes the popup focusable, so the
        // EditText can take keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        tv_title = (TextView) view.findViewById(R.id.tv_pwd_title);
        et_pwd = (EditText) view.findViewById(R.id.et_pay_pwd);
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly six characters, not on every edit.
                if (s.length() == PWD_LENGTH) {
                    String pwd = s.toString();
                    // The password is copied before clearing; clearing runs afterTextChanged again
                    // with length 0, which does nothing, and the listener still gets all six
                    // digits.
                    s.clear();
                    if (onPwdInputFinish != null) onPwdInputFinish.inputFinish(pwd);
                }
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    public void setOnPwdInputFinishListener(OnPwdInputFinish onPwdInputFinish) {
        this.onPwdInputFinish = onPwdInputFinish;
    }

    public interface OnPwdInputFinish {
        void inputFinish(String pwd);
    }
}
