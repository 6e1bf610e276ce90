/*
 * Pays an existing order again with Alipay or WeChat Pay. initBundle reads the order number, H5
 * URL and two price strings, initView shows the amounts, and the PayType widget keeps isAlipay
 * current. Tapping the pay view asks the server through OkHttpRequest.callPayAgain for payment
 * data, then hands it either to Alipay's PayTask on a worker thread or to WeChat as a PayReq. Both
 * paths return to the main thread through mHandler. There, an Alipay status decides the toast and
 * exit, while the WeChat path immediately opens WXPayEntryActivity. Back and the title's left area
 * both ask for confirmation before leaving.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.brirolor.utils.AppManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welmelor.app.MyApplication;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.adapter.OrderAdapter;
import com.welmelor.app.entity.CallOrderInfo;
import com.welmelor.app.entity.OrderInfo;
import com.welmelor.app.entity.PayInfo;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.Utils;
import com.welmelor.app.wxapi.PayResult;
import com.welmelor.app.wxapi.WXPayEntryActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付页面
 */
public class PayAgainActivity extends BaseActivity {

    private ListView lv;
    private ImageView iv_pay_show;
    private LinearLayout ll_alipay;
    private LinearLayout ll_weixinpay;
    private LinearLayout ll_title_left;
    private RadioButton rb_alipay;
    private RadioButton rb_weixinpay;
    private List<OrderInfo> orderList;
    private String orderNo;
    private String totalprice;
    private String payprice;
    private String h5url;
    // 用于封装支付宝支付服务器返回的数据的
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    private IWXAPI iwxapi;//微信支付

    /**
     * Runs on the main thread. The Alipay worker thread posts SDK_PAY_FLAG here, so toasts and
     * navigation happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下列出的信息拼接成字符串，并在客户端的完整性和一致性。 // 此处的验签的code放在服务器端的异步验签通知上
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        finishto();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）”
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            showToast("支付失败");
                        }
                        finish();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                case SDK_TO_WX: {
                    // Passes the order number, both amounts, h5url and istwice=true to
                    // WXPayEntryActivity, then closes this screen. This runs right after sendReq,
                    // so it does not wait for WeChat's result.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ordername", "WXPAY");
                    bundle.putSerializable("ordernumber", orderNo);
                    bundle.putSerializable("orderamount", totalprice);
                    bundle.putSerializable("payamount",payprice);
                    bundle.putSerializable("h5url", h5url);
                    bundle.putSerializable("istwice",true);
                    ActivityUtils.to(PayAgainActivity.this, WXPayEntryActivity.class, bundle);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            h5url = bundle.getString("h5url");
            // The bundle keys differ from the field names: "allSprice" becomes the amount to pay,
            // and "ySprice" becomes the order total.
            payprice = bundle.getString("allSprice");
            totalprice = bundle.getString("ySprice");
            payprice = PayUtils.getPayString(payprice);//加了￥符号，去掉符号
            totalprice = PayUtils.getPayString(totalprice);//加了￥符号，去掉符号
        }

    }

    @Override
    protected void initView() {

        // The font is loaded once from the assets and reused for the title and all four amount
        // labels.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            }
        });
        TextView tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setTypeface(tf);
        tv_title_mid.setText("支付");
        TextView tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        TextView tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        TextView tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        TextView tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_pay.setTypeface(tf);
        tv_order_price.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        tv_order_sum.setText("￥ " + totalprice);
        tv_order_netpay.setText("￥ " + payprice);
        // The format string receives the pay amount with the currency sign, for example "￥ 12.50".
        tv_order_price.setText(String.format(getString(R.string.format_confirm_pay), "￥ " + payprice));
        iv_pay_show = (ImageView) findViewById(R.id.iv_pay_show);
        lv = (ListView) findViewById(R.id.lv_order_pay);
        ((PayType) findViewById(R.id.pay_type)).setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String payType) {
                // Only "3" is WeChat; Alipay stays the default.
                isAlipay = !"3".equals(payType);
            }
        });

    }

    @Override
    protected void initData() {
        // initData creates and registers iwxapi here. onXmlClick's install check and onWxPayReq's
        // sendReq both use it.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        lv.setAdapter(new OrderAdapter(orderList));
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_pay:
                // Alipay goes straight to the server call. WeChat goes there only if the app is
                // installed and supports the payment API; otherwise only a toast is shown.
                if (isAlipay) {
                    CallPayAction();
                } else {
                    if (isWXAppInstalledAndSupported()) {
                        CallPayAction();
                    } else {
                        showToast("请确认安装微信后支付！");
                    }
                }
                break;
            case R.id.iv_pay_show:
                // With no orders the toggle is made unclickable and nothing changes. isShow starts
                // false, so the first tap shows the list with the ic_down icon.
                if (orderList == null || orderList.size() == 0) {
                    iv_pay_show.setClickable(false);
                    break;
                }
                iv_pay_show.setClickable(true);
                isShow = !isShow;
                iv_pay_show.setImageResource(isShow ? R.drawable.ic_down : R.drawable.ic_up);
                lv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    private boolean isAlipay = true;
    private boolean isShow = false;

    private void CallPayAction() {
        // Sends pay type "3" for WeChat or "2" for Alipay, with the amount from
        // PayUtils.getWxPrePay(payprice). A result code rejected by Utils.isState shows the
        // server's message. An accepted one uses the sign for Alipay or the call-order data for
        // WeChat.
        OkHttpRequest.callPayAgain(this, orderNo, !isAlipay ? "3" : "2", PayUtils.getWxPrePay(payprice), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (isAlipay) {
                        callAliPay(object.getData().getSign());
                    } else {
                        onWxPayReq(object.getData().getCallOrder());
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<PayInfo> payInfoNewResultObj, Exception e) {
                // Hides the progress dialog that onBefore showed.
                hideProgressDialog();
            }
        });
    }

    /**
     * When an H5 URL is present, opens H5OrderCompleteActivity with it. It first posts
     * DeviceEvent(23) if MyApplication.isoldversion is set. In every case it then finishes all
     * activities except the main one.
     */
    private void finishto() {
        if (h5url != null) {
            if (MyApplication.isoldversion) {
                EventBus.getDefault().post(new DeviceEvent(23));
            }
            Bundle bundle = new Bundle();
            bundle.putString("h5url", h5url);
            ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
        }
        AppManager.getInstance().finishActivityExceptMain();
    }

    private void callAliPay(final String payInfo) {
        // PayTask.pay blocks until Alipay returns, so it runs on a new thread. The result string
        // goes back through mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayAgainActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void onWxPayReq(CallOrderInfo wxpay) {
        // Copies the server's signed fields into the WeChat request unchanged. Only packageValue
        // is fixed, as "Sign=WXPay".
        PayReq request = new PayReq();
        request.appId = wxpay.getAppid();
        request.partnerId = wxpay.getPartnerid();
        request.prepayId = wxpay.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxpay.getNoncestr();
        request.timeStamp = wxpay.getTimestamp();
        request.sign = wxpay.getSign();
        iwxapi.sendReq(request);
        mHandler.sendEmptyMessage(SDK_TO_WX);
    }


    private boolean isWXAppInstalledAndSupported() {
        // Both checks must pass: WeChat installed and its payment API supported.
        boolean isWxAviliable = iwxapi.isWXAppInstalled()
                && iwxapi.isWXAppSupportAPI();
        return isWxAviliable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the same cancel-payment dialog as the title's left area.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回订单提示
     *
     * @param dltitle
     * @param dlcontent
     */
    public void onBackPress(String dltitle, String dlcontent) {
        // The layout is set after show(), so it replaces the dialog's default content. OK cancels
        // the dialog and finishes only this activity; cancel keeps the user on the payment screen.
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_cancelpay);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                finish();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
