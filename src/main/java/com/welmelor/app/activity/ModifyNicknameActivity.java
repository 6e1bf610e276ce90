/*
 * Edits the user's nickname: the current name arrives in the bundle, input is checked on confirm,
 * and the new name is sent to the server. On success the activity finishes with RESULT_OK and the
 * new name under the same "nickname" key; on failure it shows the server or network message and
 * stays open.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.Result;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivity {

    /**
     * The nickname passed in by the caller, possibly null; it is used only to reject an unchanged
     * name.
     */
    private String name;
    private EditText et_nickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            name = bundle.getString("nickname");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.modify_nikname);
        et_nickname = findViewById(R.id.et_nickname);
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String nickname = et_nickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                showToast(R.string.nikname_is_not_null);
                return;
            }
            if (nickname.equals(name)) {
                showToast(R.string.nikname_is_not_same_with_old);
                return;
            }
            // Length is counted in bytes with the platform's default charset, so on Android, where
            // that is UTF-8, an ASCII letter counts 1 and a Chinese character 3. For example,
            // "abcd" (4 bytes) is rejected and a two-character Chinese name (6 bytes) passes the 5
            // to 30 check.
            int len = nickname.getBytes().length;
            Timber.d("onXmlClick: " + len);
            if(len < 5 || len > 30){
                showToast(R.string.please_input_4_20_byte_as_nickname);
            }else {
                modifyUserNickname(nickname);
            }
        }
    }

    private void modifyUserNickname(final String nickname) {
        // Only the nickname argument is filled, and every other field is passed as null.
        OkHttpRequest.updateUser(this, null, nickname, null, null, null, new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Result result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nickname);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network failures only show a toast; onAfter still hides the progress dialog.
                showToast(R.string.network_exception);
            }

            @Override
            public void onAfter(Result result, Exception e) {
                hideProgressDialog();
            }
        });
    }

}
