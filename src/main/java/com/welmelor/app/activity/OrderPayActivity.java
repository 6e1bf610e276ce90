/*
 * Runs the checkout screen for one order. It reads the order number, amounts, result URLs and a
 * type from the launch bundle, then shows the amounts in yuan or U depending on the pay method
 * picked in PayType. The pay button takes one of three paths: Alipay ("2"), WeChat ("3") or U
 * balance ("5"). Alipay and WeChat first ask the server for payment data, either as a first
 * payment or a repeat payment, then hand it to the matching SDK. The U path checks the balance
 * fetched in initView and then checks or sets a payment password before charging. Results land in
 * mHandler or payResult, which open a result screen and close this one.
 */
package com.welmelor.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.brirolor.utils.AppManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.adapter.OrderAdapter;
import com.welmelor.app.entity.CallOrderInfo;
import com.welmelor.app.entity.CheckUbPwd;
import com.welmelor.app.entity.OrderInfo;
import com.welmelor.app.entity.PayInfo;
import com.welmelor.app.entity.UbInfo;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayDialog;
import com.welmelor.app.ui.PayPwdPop;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.utils.Utils;
import com.welmelor.app.wxapi.PayResult;
import com.welmelor.app.wxapi.WXPayEntryActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayActivity extends EventBaseActivity {

    /**
     * Normalized by PayUtils.getPayString in initBundle. It is shown as the order total and is the
     * amount sent for a first-time Alipay or WeChat payment.
     */
    private String totalprice;
    /**
     * Amount actually charged: the raw yprice from the bundle when present, otherwise the
     * normalized totalprice.
     */
    private String payprice;
    /**
     * Result page opened after a successful payment, and failurl after a failed one. In recharge
     * mode both get the pay method appended by getUbRechargeUrl.
     */
    private String h5url;
    private String failurl;
    /**
     * U balance string from getUserUb. It stays null until that request succeeds, and callUbPay
     * counts null or empty as 0.
     */
    private String userUb;
    /**
     * First password typed while setting a new one. It is cleared when the popup is dismissed or
     * the second entry does not match.
     */
    private String payPwd;
    private String orderNo;

    private TextView tv_order_sum;
    private TextView tv_order_netpay;
    private TextView tv_order_price;
    private LinearLayout ll_title_left;
    private ImageView iv_pay_show;
    private ListView lv;
    /**
     * The list toggle on iv_pay_show only works while this list is non-empty.
     */
    private List<OrderInfo> orderList;
    /**
     * Last code reported by PayType. Only "2", "3" and "5" are acted on, so a null value (nothing
     * picked yet) makes the pay button do nothing.
     */
    private String mPayType;
    private PayType pay_type;
    /**
     * isPayAgain is true when the bundle carried a non-empty yprice. isUbRecharge is true when
     * type was exactly "ub". Both are fixed once setup is done and pick the request and exit path
     * throughout.
     */
    private boolean isShow, isPayAgain, isUbRecharge;
    private IWXAPI iwxapi;

    private PayPwdPop popPwd;

    /**
     * Sent to the server with a first-time payment. Any non-empty value hides the U option, and
     * "ub" is upper-cased to "UB" in initView before any request sends it.
     */
    private String type;

    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the Alipay result string and SDK_TO_WX has
     * no payload.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;
    /**
     * Created on the main thread, so results posted from the Alipay thread are handled here on the
     * main thread, where toasts and activity starts are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        payResult(true);
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            showToast("支付失败");
                        }
                        // Both pending and failed results end here. A repeat payment just closes
                        // the screen, while a first payment opens the failure page through
                        // payResult(false).
                        if (isPayAgain) {
                            finish();
                        } else {
                            payResult(false);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    showToast("检查结果为：" + msg.obj);
                    break;
                }
                // Posted by onWxPayReq right after the request goes to WeChat. The order data
                // therefore moves to WXPayEntryActivity, which is started here before this screen
                // closes.
                case SDK_TO_WX: {

                    Bundle bundle = new Bundle();
                    bundle.putString("ordername", "WXPAY");
                    bundle.putString("ordernumber", orderNo);
                    bundle.putString("orderamount", totalprice);
                    bundle.putString("payamount", payprice);
                    bundle.putString("h5url",isUbRecharge?getUbRechargeUrl(h5url):h5url);
                    bundle.putString("failurl",isUbRecharge?getUbRechargeUrl(failurl):failurl);
                    bundle.putBoolean("istwice", isPayAgain);
                    bundle.putBoolean("isUbRecharge",isUbRecharge);
                    startActivity(WXPayEntryActivity.class, bundle);

                    // Recharge mode closes only this screen. Otherwise DeviceEvent(23) is posted
                    // and the app is cut back to its main activity, the same exit payResult and
                    // the back dialog use.
                    if (isUbRecharge) {
                        finish();
                    } else {
                        EventBus.getDefault().post(new DeviceEvent(23));
                        AppManager.getInstance().finishActivityExceptMain();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Joins with '&', so the URL is expected to carry a query already. For example, "a?b=1" with
     * mPayType "3" becomes "a?b=1&zffs=3&app=4".
     */
    private String getUbRechargeUrl(String url) {
       return url+"&zffs="+mPayType+"&app=4";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    /**
     * totalprice is normalized before payprice is derived, so payprice gets the normalized value
     * when there is no yprice. For example, an empty yprice gives isPayAgain false and payprice
     * equal to PayUtils.getPayString(totalprice). A non-empty yprice is used as it came.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            totalprice = bundle.getString("totalprice");
            String yprice = bundle.getString("yprice");
            isPayAgain = !TextUtils.isEmpty(yprice);
            type = bundle.getString("type");
            totalprice = PayUtils.getPayString(totalprice);
            payprice = isPayAgain ? yprice : totalprice;
            h5url = bundle.getString("h5url");
            failurl = bundle.getString("failurl");
        }
    }

    @Override
    protected void initView() {
        //字体设置
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
                                             }
                                         }

        );
        TextView tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setTypeface(tf);
        tv_title_mid.setText("支付");
        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        TextView tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_price.setTypeface(tf);
        tv_order_pay.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        iv_pay_show = (ImageView) findViewById(R.id.iv_pay_show);
        lv = (ListView) findViewById(R.id.lv_order_pay);
        pay_type = (PayType) findViewById(R.id.pay_type);
        // Each selection rewrites all three amount labels. "5" shows them with a U suffix and
        // anything else with a yuan prefix; the chosen code is stored for onXmlClick.
        pay_type.setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String payType) {
                if ("5".equals(payType)) {
                    tv_order_sum.setText(totalprice + "U");
                    tv_order_netpay.setText(payprice + "U");
                    tv_order_price.setText(payprice + "U");
                } else {
                    tv_order_sum.setText("¥ " + totalprice);
                    tv_order_netpay.setText("¥ " + payprice);
                    tv_order_price.setText("¥ " + payprice);
                }
                mPayType = payType;
            }
        });
        // Any non-empty type hides the U option. The recharge check is case-sensitive, so it runs
        // on the value as passed and must come before the upper-casing below.
        if (!TextUtils.isEmpty(type)) pay_type.hideUMoney();
        isUbRecharge = "ub".equals(type);
        if (isUbRecharge) {
            type=type.toUpperCase();
            pay_type.hideUMoney();
        } else {
            // Outside recharge mode the balance is fetched now, and getUserUb shows or hides the U
            // option by the result.
            getUserUb();
        }
    }

    @Override
    protected void initData() {
        // iwxapi is null until this runs, and both isWXAppInstalledAndSupported and onWxPayReq
        // call it.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        lv.setAdapter(new OrderAdapter(orderList));

    }


    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {

            case R.id.tv_order_pay:
                // WeChat is only started when the app is installed and supports the API. Otherwise
                // a toast explains and nothing is sent.
                if ("3".equals(mPayType)) {
                    if (isWXAppInstalledAndSupported()) {
                        callPay(false);
                    } else {
                        showToast("请确认安装微信后支付！");
                        return;
                    }
                } else if ("2".equals(mPayType)) {
                    callPay(true);
                } else if ("5".equals(mPayType)) {
                    callUbPay();
                }
                break;
            case R.id.iv_pay_show:
                // With no items the arrow is made unclickable and the list is never shown.
                if (orderList == null || orderList.size() == 0) {
                    iv_pay_show.setClickable(false);
                    return;
                }
                iv_pay_show.setClickable(true);
                // Each tap flips isShow; the list becomes visible with the down arrow, or
                // invisible with the up arrow.
                isShow = !isShow;
                iv_pay_show.setImageResource(isShow ? R.drawable.ic_down : R.drawable.ic_up);
                lv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
        }
    }

    /**
     * Repeat payments use their own request with payprice. First payments send totalprice and
     * type.
     */
    private void callPay(boolean isAlipay) {
        if (isPayAgain) {
            callPayAgain(isAlipay);
        } else {
            callPayAction(isAlipay);
        }
    }

    /**
     * Also runs on DeviceEvent action 26 to refresh the balance. A non-success code or a network
     * error hides the U option rather than showing a stale or missing balance.
     */
    private void getUserUb() {
        OkHttpRequest.getUserUb(this, new JsonCallback<ResultObj<UbInfo>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<UbInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    userUb = obj.getData().getUbye();
                    pay_type.setUMoney(userUb);
                } else {
                    pay_type.hideUMoney();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                pay_type.hideUMoney();
            }

            @Override
            public void onAfter(ResultObj<UbInfo> ubInfoNewResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void callUbPay() {
        // Compares the balance with payprice, the amount getUbPay later sends. An empty or
        // null balance counts as 0. For example, userUb "12.5" against payprice "10.00" goes on
        // to the password check, and "8" against "10.00" opens the recharge dialog.
        if (Double.parseDouble(TextUtils.isEmpty(userUb) ? "0" : userUb) >= Double.parseDouble(payprice)) {
            getCheckUbPwd();
        } else {
            showUbDialog();
        }
    }

    /**
     * 是否设置过支付密码
     */
    private void getCheckUbPwd() {
        // A check value of exactly "true" means a password exists, so the popup asks for it and
        // pays. Any other value opens the popup in set-password mode after a hint toast.
        OkHttpRequest.getCheckUbPwd(this, new JsonCallback<ResultObj<CheckUbPwd>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<CheckUbPwd> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    String check = object.getData().getCheck();
                    if ("true".equals(check)) {
                        showPayPwdPop(true);
                    } else {
                        showToast(R.string.set_ub_pwd);
                        showPayPwdPop(false);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<CheckUbPwd> checkUbPwdNewResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * The dialog can only be left through its buttons. Cancel keeps the user on this screen to
     * pick another method, and confirm looks up the recharge page through getUserSummary.
     */
    private void showUbDialog() {
        final PayDialog dialog = new PayDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.umoney_is_not_enough));
        dialog.setCancelClickListener(getString(R.string.other_pay_type), new PayDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });

        dialog.setConfirmClickListener(getString(R.string.to_recharge), new PayDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                getUserSummary();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the U recharge page in H5Activity. A null summary, null link set or empty umoney link
     * ends the call silently.
     */
    private void getUserSummary() {
        OkHttpRequest.getUserSummary(this, new JsonCallback<ResultObj<UserSummmary>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    UserSummmary userSummmary = object.getData();
                    if (userSummmary == null || userSummmary.getLinkUrls() == null || TextUtils.isEmpty(userSummmary.getLinkUrls().getUmoney()))
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", Utils.getH5Url(userSummmary.getLinkUrls().getUmoney()));
                    startActivity(H5Activity.class, bundle);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(ResultObj<UserSummmary> userSummmaryNewResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends "2" for Alipay or "3" for WeChat along with type and the WeChat-formatted totalprice.
     * When a sign or call order comes back, the progress dialog is left up while the SDK takes
     * over. Each other branch shows a message and hides it.
     */
    private void callPayAction(final boolean isAlipay) {
        OkHttpRequest.callPay(this, orderNo, isAlipay ? "2" : "3", type, PayUtils.getWxPrePay(totalprice), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                PayInfo payInfo = object.getData();
                if (Utils.isState(object.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            callAliPay(payInfo.getSign());
                        } else if (payInfo.getCallOrder() != null) {
                            onWxPayReq(payInfo.getCallOrder());
                        } else {
                            showToast(R.string.location_failed_hand);
                            hideProgressDialog();
                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressDialog();
                    }
                } else {
                    showToast(object.getMsg());
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });
    }

    /**
     * Handles the reply the same way as callPayAction, but sends the WeChat-formatted payprice and
     * no type.
     */
    private void callPayAgain(final boolean isAlipay) {

        OkHttpRequest.callPayAgain(this, orderNo, isAlipay ? "2" : "3", PayUtils.getWxPrePay(payprice), new JsonCallback<ResultObj<PayInfo>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                PayInfo payInfo = object.getData();
                if (Utils.isState(object.getResultCode())) {
                    if (payInfo != null) {
                        if (isAlipay) {
                            callAliPay(payInfo.getSign());
                        } else if (payInfo.getCallOrder() != null) {
                            onWxPayReq(payInfo.getCallOrder());
                        } else {
                            showToast(R.string.location_failed_hand);
                            hideProgressDialog();
                        }
                    } else {
                        showToast(R.string.location_failed_hand);
                        hideProgressDialog();
                    }
                } else {
                    showToast(object.getMsg());
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });

    }

    /**
     * Success opens h5url and failure opens failurl, with the recharge suffix in recharge mode.
     * Recharge mode then posts DeviceEvent(26), which makes any subscribed deviceEvent refresh its
     * balance, and closes only this screen.
     */
    private void payResult(boolean isPaySuccess) {
        Bundle bundle = new Bundle();
        if (isPaySuccess) {
            bundle.putString("h5url", isUbRecharge?getUbRechargeUrl(h5url):h5url);
        } else {
            bundle.putString("h5url",isUbRecharge?getUbRechargeUrl(failurl):failurl );
        }
        startActivity(H5OrderCompleteActivity.class, bundle);
        if (isUbRecharge) {
            EventBus.getDefault().post(new DeviceEvent(26));
            finish();
        } else {
            EventBus.getDefault().post(new DeviceEvent(23));
            AppManager.getInstance().finishActivityExceptMain();
        }
    }


    /**
     * 支付宝支付业务
     */
    private void callAliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string reaches mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Copies the server-signed fields into a WeChat PayReq; only packageValue is a fixed constant.
     * SDK_TO_WX is sent right after sendReq, so this screen closes without waiting for the WeChat
     * outcome.
     */
    private void onWxPayReq(CallOrderInfo wxpay) {
        PayReq req = new PayReq();
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.sign = wxpay.getSign();
        iwxapi.sendReq(req);
        mHandler.sendEmptyMessage(SDK_TO_WX);
    }

    private boolean isWXAppInstalledAndSupported() {
        return iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
    }

    /**
     * Back opens the cancel dialog instead of leaving, and the true return consumes the key. Every
     * other key goes to the default handling.
     */
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {

        boolean _Handled = false;

        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            _Handled = true;
        } else {
            _Handled = super.onKeyDown(pKeyCode, pEvent);
        }

        return _Handled;
    }

    /**
     * The content view is set after show() because AlertDialog installs its own content when first
     * shown and would replace a layout set earlier.
     */
    public void onBackPress(String dltitle, String dlcontent) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.layout_cancelpay);
        // An empty BitmapDrawable draws nothing, so only the layout's own background is visible.
        window.setBackgroundDrawable(new BitmapDrawable());

        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);

        // 为确认按钮添加事件,关闭支付页面
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        // Confirming leaves payment the same way a finished payment does: recharge mode closes
        // only this screen, and otherwise DeviceEvent(23) is posted and other activities are
        // closed.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                if (isUbRecharge) {
                    finish();
                }else {
                    EventBus.getDefault().post(new DeviceEvent(23));
                    AppManager.getInstance().finishActivityExceptMain();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }



    /**
     * Delivered on the main thread. Only action 26 is handled; it fetches the balance again so the
     * U option shows the amount after a recharge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case 26:
                getUserUb();
                break;
        }
    }




    /**
     * 弹出支付密码框
     */
    private void showPayPwdPop(final boolean isUbPay) {
        popPwd = new PayPwdPop(this);
        popPwd.setTitle(isUbPay ? R.string.please_input_pay_pwd : R.string.please_set_pay_pwd);
        popPwd.showAtLocation(findViewById(R.id.tv_order_pay), Gravity.BOTTOM, 0, 0);
        popPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPwd = "";
            }
        });
        popPwd.setOnPwdInputFinishListener(new PayPwdPop.OnPwdInputFinish() {
            @Override
            public void inputFinish(String password) {
                Log.d(TAG, "onInputFinish");
                if (isUbPay) {
                    getUbPay(password);
                } else {
                    if (!TextUtils.isEmpty(payPwd)) {
                        if (payPwd.equals(password)) {
                            saveUbPwd(password);
                        } else {
                            showToast(R.string.mi_ma_inconsistent);
                            popPwd.setTitle(R.string.please_set_pay_pwd);
                            payPwd = "";
                        }
                    } else {
                        payPwd = password;
                        popPwd.setTitle(R.string.modifypsw_again);
                    }
                }

            }
        });
    }

    /**
     * U币设置支付密码
     *
     * @param pwd
     */
    private void saveUbPwd(final String pwd) {
        // After a successful save, the popup is dismissed, which also clears payPwd through its
        // dismiss listener. The order is then paid at once with the same password, so the user
        // does not type it a third time.
        OkHttpRequest.saveUbPwd(this, pwd, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.ub_pwd_successful);
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    getUbPay(pwd);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * U币支付
     *
     * @param pwd
     */
    private void getUbPay(String pwd) {
        // Sends payprice and the repeat-payment flag with the password. On success the popup
        // closes and the success page opens. On failure only the server message is shown and the
        // popup stays open for another try.
        OkHttpRequest.getUbPay(this, orderNo, isPayAgain, payprice, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    payResult(true);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }


}
