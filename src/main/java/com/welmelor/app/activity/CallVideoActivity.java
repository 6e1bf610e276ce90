/*
 * Reuses the uHome video call screen and overrides only unlock. unlock sends the open-door request
 * and shows a progress dialog around it.
 */
package com.welmelor.app.activity;

import com.welmelor.app.R;
import com.welmelor.app.activity.uhome.UHomeCallVideoActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 门口机视频通话（本平台的门口机）：通话界面同 uHome，开门走本平台的开门接口。
 */
public class CallVideoActivity extends UHomeCallVideoActivity {

    /**
     * 开门：结果码成功且 data 为 "true" 才算打开，否则提示服务器的消息。
     */
    @Override
    public void unlock(String equipmentNum) {
        OkHttpRequest.unlock(this, equipmentNum, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                // Both checks must pass, so a success code with data "false" still shows the
                // server's message. Comparing from the literal also copes with null data.
                if (Utils.isState(result.getResultCode()) && "true".equals(result.getData())) {
                    showToast(R.string.unlock_successful);
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                // The dialog opened in onBefore is closed here, in the callback that also receives
                // an exception, rather than in onSuccess.
                hideProgressDialog();
            }
        });
    }
}
