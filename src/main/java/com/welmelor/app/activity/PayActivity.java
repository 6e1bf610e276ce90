/*
 * Runs checkout for one order, letting the user pay by Alipay ("2"), WeChat ("3"), UnionPay ("4")
 * or the in-app U balance ("5"). Order data comes as JSON in the "callPay" extra. On opening, the
 * screen fetches the U balance and discount info. The pay button asks the backend for a payment
 * payload, and goPay hands it to the matching SDK. Results come back three ways: a Handler message
 * (Alipay), onActivityResult (UnionPay) or an EventBus event (WeChat). All three end in payResult,
 * which closes screens and opens the success or fail H5 page.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.adapter.PayAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.CallOrderInfo;
import com.welmelor.app.entity.JsPay;
import com.welmelor.app.entity.OrderDiscount;
import com.welmelor.app.entity.PayDetail;
import com.welmelor.app.entity.PayInfo;
import com.welmelor.app.entity.UserInfo;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayPwdPop;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.wxapi.PayResult;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.Utils;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The fields type, orderNum, price, isPayAgain and the two result URLs are set once from the
 * bundle. mPayType, ubCount, list and payPwd change while the user works on the screen.
 */
public class PayActivity extends BaseActivity {

    public static final int REQUEST_CODE_PAY = 5;

    /**
     * The Handler checks only this code; it is attached to Alipay results posted from the payment
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;

    private IWXAPI iwxapi;
    private PayType pay_type;
    private TextView tv_order_sum;
    private TextView tv_order_num;
    private TextView tv_order_netpay;
    private TextView tv_order_price;
    private TextView tv_order_pay;
    private TextView tv_order_show;
    private ImageView iv_order_show;
    private RecyclerView rv;
    private RelativeLayout rl_order;
    private RelativeLayout rl_progress;
    private PayPwdPop popPwd;

    private String type;
    private String orderNum;
    private String orderId;
    private String price;
    private String successUrl;
    private String failUrl;
    private String payPwd;
    /**
     * Pay-detail rows are cached after the first successful fetch, so later taps on the detail
     * toggle only show or hide the list without another request.
     */
    private List<PayDetail> list;

    /**
     * The user's U balance; it stays 0 until getUserUb succeeds, and it is never fetched for a U
     * recharge, so callUbPay compares the price against this value.
     */
    private double ubCount;

    /**
     * The selected pay method code from PayType ("2", "3", "4" or "5"); it is null until the user
     * picks one, and then the pay button does nothing.
     */
    private String mPayType;
    private boolean isPayAgain, isUbRecharge, isShow;

    /**
     * The handler is created on the main thread with the activity, so Alipay results sent from the
     * worker thread are handled on the UI thread.
     */
    private Handler mHandler = new MyHandler(this);


    /**
     * Appends the chosen method as a query parameter, e.g. orderNum "abc" with mPayType "2" gives
     * "abc&zffs=2".
     */
    private String getUbRechargeUrl(String orderNum) {
        return orderNum + "&zffs=" + mPayType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // If the extra is missing or its JSON fails to parse, the exception is only printed, and
        // every order field stays null for the rest of the screen.
        try {
            JsPay jsPay = JsonConvert.fromJson(bundle.getString("callPay"), JsPay.class);
            isPayAgain = jsPay.isPayAgain();
            type = jsPay.getType();

            orderNum = jsPay.getOrderNum();
            orderId = jsPay.getOrderId();
            // The price is kept as a string; it is reused for display, for the backend pay calls
            // and, through Double.parseDouble, for the U balance check.
            price = PayUtils.getPayString(jsPay.getPrice());
            successUrl = jsPay.getSuccessUrl();
            failUrl = jsPay.getFailUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initView() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.pay);
        title_bar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderCancelDialog();
            }
        });

        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);

        tv_order_show = (TextView) findViewById(R.id.tv_order_show);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        iv_order_show = (ImageView) findViewById(R.id.iv_order_show);

        rl_order = (RelativeLayout) findViewById(R.id.rl_order_pay);

        rv = (RecyclerView) findViewById(R.id.rv_order_pay);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);

        pay_type = (PayType) findViewById(R.id.pay_type);
    }

    @Override
    protected void initData() {

        // The WeChat API handle must exist before the pay button is tapped, because both the
        // install check and onWxPayReq use it.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        tv_order_num.setText(String.format(getString(R.string.string_order_num), orderNum));
        // With no orderId, getPayDetail has nothing to query, so the arrow is hidden.
        if (TextUtils.isEmpty(orderId)) {
            iv_order_show.setVisibility(View.INVISIBLE);
        }

        pay_type.setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String payType) {
                // Choosing a method redraws the amount, e.g. price "12.00" shows "12.00U" for U
                // money and "¥ 12.00" for the others.
                setTVPrice("5".equals(payType) ? price + "U" : "¥ " + price);
                mPayType = payType;
            }
        });
        // Any non-empty type hides the U money option, so a typed order such as a U recharge can
        // only be paid through the external SDKs.
        if (!TextUtils.isEmpty(type)) pay_type.hideUMoney();
        // A U recharge is marked by type "ub"; it is sent upper-cased as "UB" to the pay request,
        // and the balance is then not loaded.
        isUbRecharge = "ub".equals(type);
        if (isUbRecharge) type = type.toUpperCase();
        else {
            // The option shows "0" until getUserUb returns the real balance.
            pay_type.setUMoney("0");
            getUserUb();
        }
        getUppayDiscount();
    }


    /**
     * The confirm-pay text is drawn at two sizes, split at character 4. This assumes the formatted
     * string has at least four characters before the spaced amount.
     */
    private void setTVPrice(String money) {
        tv_order_sum.setText(money);
        String pay = String.format(getString(R.string.string_confirm_pay), "  " + money);
        SpannableString spannableString = new SpannableString(pay);
        // The first four characters are drawn at 17sp, and the rest, which holds the amount, at
        // 22sp.
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(17)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(22)), 4, pay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_order_pay.setText(spannableString);
    }


    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_show:
            case R.id.iv_order_show:
                // The first tap fetches the details, and getPayDetail shows them. Later taps flip
                // visibility based on whether the list is currently GONE.
                if (ObjectUtils.isEmpty(list)) getPayDetail();
                else showPayDetail(View.GONE == rv.getVisibility());
                break;

            case R.id.tv_order_pay:
                // WeChat is the only method that first checks the client app. Alipay and UnionPay
                // go straight to the backend, and U money first checks the balance.
                if ("3".equals(mPayType)) {
                    if (isWXAppInstalledAndSupported()) {
                        callPay();
                    } else showToast(R.string.please_install_wechat_to_pay);
                } else if ("2".equals(mPayType)) {
                    callPay();
                } else if ("5".equals(mPayType)) {
                    callUbPay();
                } else if ("4".equals(mPayType)) {
                    callPay();
                }
                break;
        }
    }

    private void showProgressBar() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        rl_progress.setVisibility(View.GONE);
    }

    private void getPayDetail() {
        // The progress overlay is hidden in onAfter, so it clears on success and on error alike.
        OkHttpRequest.getPayDetail(this, orderId, new JsonCallback<ResultList<PayDetail>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultList<PayDetail> resultList, Call call, Response response) {
                if (Utils.isState(resultList.getResultCode())) {
                    // A success code with an empty list still collapses the panel and shows a
                    // failure toast, and list stays empty, so the next tap fetches again.
                    if (!ObjectUtils.isEmpty(resultList.getData())) {
                        list = resultList.getData();
                        rv.setLayoutManager(new LinearLayoutManager(mContext));
                        rv.setAdapter(new PayAdapter(list));
                        showPayDetail(true);
                    } else {
                        showPayDetail(false);
                        showToast(R.string.location_failed_hand);
                    }
                } else {
                    showPayDetail(false);
                    showToast(resultList.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showPayDetail(false);
            }

            @Override
            public void onAfter(ResultList<PayDetail> resultList, Exception e) {
                hideProgressBar();
            }
        });
    }

    private void showPayDetail(boolean show) {
        tv_order_show.setText(show ? R.string.hide_order_detail : R.string.view_order_detail);
        iv_order_show.setImageResource(show ? R.drawable.ic_up : R.drawable.ic_down);
        rv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Discount data is optional; the PayType view is updated only when the server reports success
     * and a non-empty list.
     */
    private void getUppayDiscount() {
        OkHttpRequest.getUppayDiscount(this, new JsonCallback<ResultList<OrderDiscount>>() {
            @Override
            public void onSuccess(ResultList<OrderDiscount> resultList, Call call, Response response) {
                if (Utils.isState(resultList.getResultCode())) {
                    List<OrderDiscount> list = resultList.getData();
                    if (ObjectUtils.isNotEmpty(list)) pay_type.setDiscount(list);
                }
            }
        });
    }

    /**
     * The isPayAgain flag from the bundle picks which backend endpoint builds the payment payload;
     * both paths end in goPay.
     */
    private void callPay() {
        if (isPayAgain) callPayAgain();
        else callPayAction();
    }


    /**
     * The UserInfo request's boolean argument is passed as false. A null data object leaves
     * ubCount at 0.
     */
    private void getUserUb() {
        OkHttpRequest.getUserInfo(this, false, new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UserInfo> resultObj, Call call, Response response) {
                if (Utils.isState(resultObj.getResultCode())) {
                    UserInfo userInfo = resultObj.getData();
                    if (userInfo == null) return;
                    // Storing the balance here is what lets callUbPay later decide between the
                    // password popup and the recharge dialog.
                    ubCount = userInfo.getUcount();
                    pay_type.setUMoney(ubCount + "");
                }
            }

            @Override
            public void onAfter(ResultObj<UserInfo> resultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Example: ubCount 50.0 and price "30.00" give 50.0 >= 30.0, so the password popup opens; with
     * ubCount 20.0 the recharge dialog opens instead.
     */
    private void callUbPay() {
        Log.d(TAG, "callUbPay: " + ubCount + ", " + Double.parseDouble(price));
        if (ubCount >= Double.parseDouble(price) * 1.00) {
            boolean isSetUbPwd = SessionCache.get().isSetUbPwd();
            // With no U password set yet, the user sees a toast, and the same popup opens in
            // set-password mode instead of pay mode.
            if (!isSetUbPwd) showToast(R.string.set_ub_pwd);
            showPayPwdPop(isSetUbPwd);
        } else {
            showUbDialog();
        }
    }

    /**
     * "Other pay type" only closes the dialog, so the user can pick another method. "Recharge"
     * opens the account H5 page.
     */
    private void showUbDialog() {
        final PublicDialog dialog = new PublicDialog(mContext);
        dialog.setMessage(getString(R.string.umoney_is_not_enough));
        dialog.setCancelClickListener(getString(R.string.other_pay_type), new PublicDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.to_recharge), new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                H5Utils.toH5Activity("/myAccount");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Unlike the other requests, the progress overlay is not hidden on success. It stays up while
     * the external payment app runs and is cleared only on the failure branches.
     */
    private void callPayAction() {
        OkHttpRequest.pay(this, orderNum, mPayType, type, PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> resultObj, Call call, Response response) {
                PayInfo payInfo = resultObj.getData();
                if (Utils.isState(resultObj.getResultCode())) {
                    // The server must return both a success code and a non-null PayInfo before any
                    // SDK is started.
                    if (payInfo != null) goPay(payInfo);
                    else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(resultObj.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressBar();
            }
        });

    }

    /**
     * Same flow as callPayAction, but without the order type, for orders being paid a second time.
     */
    private void callPayAgain() {
        OkHttpRequest.payAgain(this, orderNum, mPayType, PayUtils.getWxPrePay(price), new JsonCallback<ResultObj<PayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<PayInfo> resultObj, Call call, Response response) {
                PayInfo payInfo = resultObj.getData();
                if (Utils.isState(resultObj.getResultCode())) {
                    if (payInfo != null) goPay(payInfo);
                    else {
                        showToast(R.string.location_failed_hand);
                        hideProgressBar();
                    }
                } else {
                    showToast(resultObj.getMsg());
                    hideProgressBar();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressBar();
            }
        });
    }


    /**
     * Each method reads its own field of PayInfo: Alipay uses the sign string, WeChat a
     * CallOrderInfo and UnionPay a transaction number. A missing WeChat order or UnionPay tn shows
     * a failure toast and clears the progress overlay.
     */
    private void goPay(PayInfo payInfo) {
        if ("2".equals(mPayType)) {
            String sign = payInfo.getSign();
            callAliPay(sign == null ? "" : sign);
        } else if ("3".equals(mPayType)) {
            CallOrderInfo callOrder = payInfo.getCallOrder();
            if (callOrder != null) onWxPayReq(callOrder);
            else {
                showToast(R.string.location_failed_hand);
                hideProgressBar();
            }
        } else if ("4".equals(mPayType)) {
            String tn = payInfo.getTn();
            if (ObjectUtils.isNotEmpty(tn)) {
                // UnionPay opens its own screen and reports back through onActivityResult with a
                // "pay_result" extra; "00" is the mode string passed to the SDK.
                UPPayAssistEx.startPay(mContext, null, null, tn, "00");
            } else {
                showToast(R.string.location_failed_hand);
                hideProgressBar();
            }
        }
    }


    /**
     * Central exit for all payment paths, whether Alipay, WeChat, UnionPay or U money.
     */
    private void payResult(boolean success) {
        // A failed repeat payment just closes this screen, with no navigation and no result page.
        if (isPayAgain && !success) {
            finish();
            return;
        }

        // A U recharge refreshes the balance elsewhere through the event and closes only this
        // screen. An order payment closes every activity except MainActivity.
        if (isUbRecharge) {
            EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_UMONEY));
            finish();
        } else {
            ActivityUtils.finishOtherActivities(MainActivity.class);
        }
        // The result page opens last, after the screens above have been closed. A null URL from a
        // failed bundle parse still reaches H5Utils.
        H5Utils.toH5Activity(success ? successUrl : failUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any result carrying data is read as a UnionPay result.
        // A string other than success, fail or cancel is ignored.
        if (data == null) return;
        String str = data.getExtras().getString("pay_result");
        // A cancel is handled like a failure after its toast, so it follows the same
        // payResult(false) path.
        if (str.equalsIgnoreCase("success")) {
            payResult(true);
        } else if (str.equalsIgnoreCase("fail")) {
            payResult(false);
        } else if (str.equalsIgnoreCase("cancel")) {
            showToast(" 你已取消了本次订单的支付！ ");
            payResult(false);
        }
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void callAliPay(final String payInfo) {
        // Alipay's payV2 blocks until the user finishes in the Alipay UI, so it must run off the
        // main thread; its result map is passed back to the UI thread through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // The second argument asks the SDK to show its loading UI while it works.
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * wechat sdk pay. 调用微信支付
     */
    private void onWxPayReq(CallOrderInfo callOrder) {
        // The app is registered with WeChat before each request; the result comes back later as a
        // WX_PAY_SUCCESS or WX_PAY_FAILED MsgEvent handled in deviceEvent.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = callOrder.getAppid();
        request.partnerId = callOrder.getPartnerid();
        request.prepayId = callOrder.getPrepayid();
        // This package value is a fixed literal. Every other field is copied from the server's
        // CallOrderInfo.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = callOrder.getNoncestr();
        request.timeStamp = callOrder.getTimestamp();
        request.sign = callOrder.getSign();

        iwxapi.sendReq(request);
    }

    /**
     * alipay sdk handler
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets a finished activity be collected while an Alipay thread is still
         * running; a late result for a collected activity is then dropped.
         */
        private final WeakReference<PayActivity> mWeakReference;

        public MyHandler(PayActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity activity = mWeakReference.get();
            if (activity == null) {
                Timber.d("handleMessage: null");
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The result may be a raw String or the Map from payV2; anything else becomes
                    // an empty status and counts as failure.
                    @SuppressWarnings("unchecked")
                    String resultInfo = msg.obj instanceof String
                            ? new PayResult((String) msg.obj).getResultStatus()
                            : msg.obj instanceof Map ? new PayResult((Map<String, String>) msg.obj).getResultStatus() : "";
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        activity.payResult(true);
                    } else {
                        activity.payResult(false);
                    }
                    break;
            }
        }
    }

    /**
     * Both checks must pass: the WeChat client is installed and supports the API level the SDK
     * needs. Otherwise the pay button only shows an install toast.
     */
    private boolean isWXAppInstalledAndSupported() {
        boolean isWXAppInstalledAndSupported = iwxapi.isWXAppInstalled()
                && iwxapi.isWXAppSupportAPI();

        return isWXAppInstalledAndSupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it always goes through the cancel-order dialog instead of simply
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onOrderCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Confirming leaves the payment unfinished, with no result page. A U recharge closes just this
     * screen, and an order closes everything except MainActivity.
     */
    public void onOrderCancelDialog() {
        final PublicDialog dialog = new PublicDialog(mContext);
        dialog.setMessage(getString(R.string.is_cancel_this_order));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (isUbRecharge) finish();
                else ActivityUtils.finishOtherActivities(MainActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returning true opts this screen into event bus delivery, which deviceEvent needs to receive
     * WeChat results.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Only the two WeChat result actions are handled; other MsgEvent actions posted on the bus are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            case MsgEvent.WX_PAY_SUCCESS:
                Timber.d("deviceEvent: WX_PAY_SUCCESS");
                payResult(true);
                break;
            case MsgEvent.WX_PAY_FAILED:
                Timber.d("deviceEvent: WX_PAY_FAILED");
                payResult(false);
                break;
        }
    }

    /**
     * In pay mode, a finished entry goes straight to ubPay. In set mode the password is typed
     * twice: the first entry is held in payPwd, and the second must match it.
     */
    private void showPayPwdPop(final boolean isUbPay) {
        popPwd = new PayPwdPop(this);
        popPwd.setTitle(isUbPay ? R.string.please_input_pay_pwd : R.string.please_set_pay_pwd);
        popPwd.showAtLocation(findViewById(R.id.tv_order_pay), Gravity.BOTTOM, 0, 0);
        // Closing the popup throws away a half-finished first entry, so reopening it starts the
        // set-password steps again.
        popPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPwd = "";
            }
        });

        popPwd.setOnPwdInputFinishListener(new PayPwdPop.OnPwdInputFinish() {
            @Override
            public void inputFinish(String pwd) {
                Timber.d("onInputFinish");
                if (isUbPay) ubPay(pwd);
                else if (!TextUtils.isEmpty(payPwd)) {
                    if (payPwd.equals(pwd)) saveUbPwd(pwd);
                    else {
                        showToast(R.string.mi_ma_inconsistent);
                        popPwd.setTitle(R.string.please_set_pay_pwd);
                        payPwd = "";
                    }
                } else {
                    // First entry: it is stored and the title asks for the same password again.
                    payPwd = pwd;
                    popPwd.setTitle(R.string.modifypsw_again);
                }
            }
        });
    }


    /**
     * After the server accepts the new password, the session flag is set, so later U payments skip
     * set mode. The same password is then used at once to pay.
     */
    private void saveUbPwd(final String pwd) {
        OkHttpRequest.saveUbPwd(this, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                if (Utils.isState(resultString.getResultCode())) {
                    showToast(R.string.ub_pwd_successful);
                    SessionCache.get().setUbPwd(true);
                    if (popPwd != null) popPwd.dismiss();
                    ubPay(pwd);
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * The request sends the order number, repeat-pay flag, price and password. On a failure code
     * the popup stays open with a toast, so the user can try again.
     */
    private void ubPay(String pwd) {
        OkHttpRequest.ubPay(this, orderNum, isPayAgain, price, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // Only a server success closes the popup and runs payResult(true); U money has no
                // external SDK step.
                if (Utils.isState(resultString.getResultCode())) {
                    if (popPwd != null) popPwd.dismiss();
                    payResult(true);
                } else showToast(resultString.getMsg());
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressBar();
            }
        });
    }

}
