/*
 * Shows a six-character unlock password, one character per text view, in a font loaded from
 * assets. The password comes from the "pwd" bundle entry when one is given; otherwise initData
 * fetches one with getRandomPwd. The copy control puts the current pwd on the clipboard, and the
 * get-password control requests a new one, which replaces pwd and redraws the six views through
 * setPwd.
 */
package com.welmelor.app.activity.uhome;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.uhome.RandomPwd;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class UHomeDynamicPwdActivity extends BaseActivity {

    /**
     * Shared by setPwd and the copy action, so both always use the most recently received
     * password.
     */
    private String pwd;
    private TextView tv_pwd_1, tv_pwd_2, tv_pwd_3, tv_pwd_4, tv_pwd_5, tv_pwd_6;

    protected int getLayoutId() {
        return R.layout.activity_uhome_dynamic_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Without a bundle, pwd stays null and initData falls through to the network request.
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.dynamic_pwd);

        // One typeface object, loaded once, is applied to all six character views.
        Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf");
        tv_pwd_1 = findViewById(R.id.tv_pwd_1);
        tv_pwd_2 = findViewById(R.id.tv_pwd_2);
        tv_pwd_3 = findViewById(R.id.tv_pwd_3);
        tv_pwd_4 = findViewById(R.id.tv_pwd_4);
        tv_pwd_5 = findViewById(R.id.tv_pwd_5);
        tv_pwd_6 = findViewById(R.id.tv_pwd_6);
        tv_pwd_1.setTypeface(fontFace);
        tv_pwd_2.setTypeface(fontFace);
        tv_pwd_3.setTypeface(fontFace);
        tv_pwd_4.setTypeface(fontFace);
        tv_pwd_5.setTypeface(fontFace);
        tv_pwd_6.setTypeface(fontFace);
    }

    @Override
    protected void initData() {
        // A null or empty password from the bundle triggers a fetch; any other value is shown as
        // is.
        if (TextUtils.isEmpty(pwd)) {
            getHaiNaRandomUnlockPwd();
        } else {
            setPwd();
        }
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.tv_pwd_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(pwd);
            showToast(R.string.copy_success);
        } else if (v.getId() == R.id.layout_getPwd) {
            getHaiNaRandomUnlockPwd();
        }
    }

    public void getHaiNaRandomUnlockPwd() {
        // The loading dialog is stopped in both onSuccess and onError, so neither outcome leaves
        // it on screen.
        LoadingUtil.showLoadingDialog(this);
        OkHttpRequest.getRandomPwd(1, new JsonCallback<ResultObjNew<RandomPwd>>() {
            @Override
            public void onSuccess(ResultObjNew<RandomPwd> resultObj, Call call, Response response) {
                LoadingUtil.stopLoadingDialog();
                // Both an accepted code and non-null data are needed; otherwise the failure toast
                // appears and the previous pwd and views are kept.
                if (Utils.isState(resultObj.getCode()) && resultObj.getData() != null) {
                    RandomPwd randomPwd = resultObj.getData();
                    pwd = randomPwd.getPassWord();
                    setPwd();

                } else {
                    ToastUtils.showShort(R.string.get_random_pwd_failure);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                ToastUtils.showShort(R.string.get_random_pwd_failure);
            }
        });
    }

    /**
     * Splits pwd into its first six characters, one per view; for example "482913" shows 4, 8, 2,
     * 9, 1, 3. Any characters after the sixth are not shown, and fewer than six make substring
     * throw StringIndexOutOfBoundsException.
     */
    private void setPwd() {
        tv_pwd_1.setText(pwd.substring(0, 1));
        tv_pwd_2.setText(pwd.substring(1, 2));
        tv_pwd_3.setText(pwd.substring(2, 3));
        tv_pwd_4.setText(pwd.substring(3, 4));
        tv_pwd_5.setText(pwd.substring(4, 5));
        tv_pwd_6.setText(pwd.substring(5, 6));
    }
}
