package com.welmelor.app.ui;

import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.Result;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Shows the phone number an SMS code is about to go to; confirming sends it, and the confirm
 * listener runs once the code is sent.
 */
public class VerifyDialog {
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    private final AppCompatActivity activity;
    private OnConfirmClickListener confirmListener;

    public VerifyDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    /**
     * Shows the dialog.
     *
     * @param account phone number
     * @param type    SMS type: 0 register, 1 find/modify password, 2 login
     * @param scene   the asking screen (2 login, 3 register, "" find password); the step is the same
     */
    public void setVerifyInfo(String account, String type, String scene) {
        PublicDialog dialog = new PublicDialog(activity);
        dialog.setMessage(activity.getString(R.string.verify_send_sms, account));
        dialog.setCancelClickListener(activity.getString(R.string.cancel), dialog::dismiss);
        dialog.setConfirmClickListener(activity.getString(R.string.confirm), () -> {
            dialog.dismiss();
            sendSms(account, type);
        });
        dialog.show();
    }

    private void sendSms(String account, String type) {
        OkHttpRequest.sendSms(activity, account, type, new JsonCallback<Result>() {
            @Override
            public void onSuccess(Result result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    if (confirmListener != null) {
                        confirmListener.onConfirmClick();
                    }
                } else {
                    ToastUtils.showShort(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtils.showShort(R.string.network_exception);
            }
        });
    }
}
