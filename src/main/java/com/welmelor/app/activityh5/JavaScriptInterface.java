/*
 * Exposes native app actions to page script running in the WebView. Each bridge method logs its
 * call and then returns a value, posts a MsgEvent on the default EventBus for other screens,
 * starts an activity, or shows a dialog or popup. The share methods open a SharePopup whose
 * callback builds a WXMediaMessage, loads thumbnails through getBitmap, and hands the message to
 * WxUtils.sendReq. Encoded image bytes are cached in fields that callShare clears at the start of
 * each share. Every payment entry point ends in PayActivity, passing a JsPay JSON string under the
 * "callPay" extra.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.PayActivity;
import com.welmelor.app.entity.JsPay;
import com.welmelor.app.entity.WXShareMessage;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.SharePopup;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.app.utils.WxUtils;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.WXMiniProgramObj;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.MapUtils;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;
import com.welmelor.common.zxing.CaptureActivity;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JavaScriptInterface {
    /**
     * Host activity used for dialogs, popups, Glide requests and finish(). A MainActivity host is
     * never finished by the back-style calls.
     */
    private AppCompatActivity mActivity;
    /**
     * Target for post(), so work that navigates or finishes runs through the WebView's own message
     * queue rather than on the bridge thread.
     */
    private WebView mWebView;

    public JavaScriptInterface(AppCompatActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * Acts as a back button. It steps back in the WebView history if there is any, and otherwise
     * finishes the host unless the host is MainActivity. The thread name is logged because bridge
     * calls can arrive off the view's thread, which is why the work is posted.
     */
    @JavascriptInterface
    public void callBack() {
        Timber.d( "callBack: " + Thread.currentThread().getName());
        mWebView.post(() -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mActivity instanceof MainActivity) return;
                mActivity.finish();
            }
        });

    }

    /**
     * Returns the cached session user as JSON. The user is serialized twice, once for the log and
     * once for the return value.
     */
    @JavascriptInterface
    public String getUser() {
        Timber.d( "getUser: " + JsonConvert.toJson(SessionCache.get().getUser()));
        return JsonConvert.toJson(SessionCache.get().getUser());
    }

    @JavascriptInterface
    public void callLogin() {
        Timber.d( "callLogin: ");
        ActivityUtils.startActivity(LoginActivity.class);
    }

    @JavascriptInterface
    public void callLogout() {
        Timber.d( "callLogout: ");
        Utils.logout();
    }

    /**
     * Forwards the page's message to any REFRESH_HOME_CART subscriber without checking its
     * contents.
     */
    @JavascriptInterface
    public void callRefreshCart(String msg) {
        Timber.d( "callRefreshCart: " + msg);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME_CART, msg));
    }

    /**
     * Separate popups for JSON shares and Base64 image shares, so each keeps its own callback.
     * Both are created lazily and reused.
     */
    private SharePopup mSharePopup;
    private SharePopup mShareImgPopup;

    /**
     * Parses the share JSON and, if the share SDK is supported, shows the popup filtered by
     * showType. The callback runs when the user picks a target: type 0 sends a mini-program
     * message when one is present and otherwise falls through to shareWX, type 1 always uses
     * shareWX. Any other type only dismisses the popup.
     */
    @JavascriptInterface
    public void callShare(String jsonShareMessage) {
        Timber.d( "callShare: " + jsonShareMessage.length() + ": " + jsonShareMessage);
        WXShareMessage message = JsonConvert.fromJson(jsonShareMessage, WXShareMessage.class);
        // Unparseable JSON stops here silently, with no popup and no toast.
        if (message == null) return;
        if (WxUtils.isSupportWx()) {
            if (mSharePopup == null) {
                mSharePopup = new SharePopup(mActivity);
            }
            // A second call while the popup is open is ignored, so the pending callback and its
            // message are not replaced.
            if (mSharePopup.isShowing()) return;
            mSharePopup.showType(message.getShowType());
            // Clears the image caches from any earlier share. Within one popup session, repeated
            // taps reuse already encoded bytes instead of downloading again.
            miniBitmapData = null;
            iconBitmapData = null;
            bigBitmap = null;
            mSharePopup.setCallback(type -> {
                if (0 == type) {
                    WXMiniProgramObj obj = message.getMiniProgramObj();
                    // A mini-program object without an image URL makes a type-0 tap return early.
                    // The popup stays open and nothing is sent.
                    if (obj != null && ObjectUtils.isEmpty(obj.getImgUrl()))
                        return;
                    if (obj != null) {
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl =obj.webpageUrl;
                        miniProgramObj.path = obj.path;
                        miniProgramObj.userName = obj.userName;// 小程序原始id
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = message.getTitle();
                        msg.description = message.getDescription();
                        if (ObjectUtils.isEmpty(miniBitmapData)) {
                            showProgressDialog();
                           Bitmap thumb = getBitmap(obj.getImgUrl());
                           // Falls back to the launcher icon when the thumbnail cannot be loaded.
                           // The result is compressed to at most 120 * 1024 = 122880 bytes, a
                           // larger limit than the 32 KB used for ordinary share icons.
                           miniBitmapData = ImageUtils.compressByQuality(thumb != null ? thumb
                                    : ImageUtils.getBitmap(R.mipmap.ic_launcher), 120 * 1024L);
                            Timber.d( "callShare: miniBitmapData: " + miniBitmapData.length);
                            hideProgressDialog();
                        }
                        if (ObjectUtils.isEmpty(obj)) return;
                        msg.thumbData = miniBitmapData;
                        // The mini-program request is always sent with type 0, whatever type the
                        // callback received.
                        WxUtils.sendReq(msg, 0, "miniProgram");
                    } else {
                        shareWX(message, type);
                    }
                } else if (1 == type) {
                    shareWX(message, type);
                }
                mSharePopup.dismiss();
            });
            mSharePopup.show(mWebView);
        } else {
            ToastUtils.showShort(R.string.please_install_weixin_to_share);
        }
    }

    /**
     * Cached thumbnail for mini-program shares. It is null until the first type-0 tap after
     * callShare resets it.
     */
    private byte[] miniBitmapData;

    /**
     * Icon thumbnail shared by all shareWX types. bigBitmap holds the full image for "img" shares.
     * Both are reset by callShare.
     */
    private byte[] iconBitmapData;
    private Bitmap bigBitmap;
    /**
     * Builds the media object from shareType, which can be "text", "img", "music", "video" or
     * "webpage", and sends it with the icon bytes as thumbnail. The type from the popup is passed
     * straight to sendReq. An empty shareType sends nothing.
     */
    private void shareWX(WXShareMessage message, int type) {
        String shareType = message.getShareType();
        if (ObjectUtils.isEmpty(shareType)) return;
        // The icon is loaded and compressed only once per share session. The recolored launcher
        // icon is used when no icon URL is given or loading fails.
        if (ObjectUtils.isEmpty(iconBitmapData)) {
            String iconUrl = message.getIconImgUrl();
            showProgressDialog();
            Bitmap bitmap = ObjectUtils.isEmpty(iconUrl) ? null : getBitmap(iconUrl);
            if (bitmap == null) bitmap = WxUtils.changeColor(ImageUtils.getBitmap(R.mipmap.ic_launcher));
            // Compressed to at most 32 * 1024 = 32768 bytes.
            iconBitmapData = ImageUtils.compressByQuality(bitmap, 32 * 1024L);
            // This second show call does nothing while the dialog is already up, because
            // showProgressDialog returns early in that case.
            showProgressDialog();
            Timber.d( "shareWX:iconBitmapData " + this.iconBitmapData.length);
            hideProgressDialog();
        }

        String url = message.getUrl();
        String title = message.getTitle();
        String description = message.getDescription();
        String bigImgUrl = message.getBigImgUrl();
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage;
        // For text shares only the title becomes the body text. It is also set as the message
        // title below.
        if ("text".equals(shareType)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = title;
            msg.mediaObject = textObject;
        } else if ("img".equals(shareType)) {
            // An image share needs a big image. With no URL, or if loading fails, the method
            // returns and nothing is sent.
            if (ObjectUtils.isEmpty(bigImgUrl)) return;
            if (bigBitmap == null) {
                showProgressDialog();
                bigBitmap = getBitmap(bigImgUrl);
                hideProgressDialog();
            }
            if (bigBitmap == null) return;
            msg.mediaObject = new WXImageObject(bigBitmap);
        } else if ("music".equals(shareType)) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = url;
            msg.mediaObject = musicObject;
        } else if ("video".equals(shareType)) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = url;
            msg.mediaObject = videoObject;
        } else if ("webpage".equals(shareType)) {
            webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;
        }
        msg.title = title;
        msg.description = description;
        msg.thumbData = this.iconBitmapData;
        WxUtils.sendReq(msg, type, shareType);
    }

    /**
     * Loads an image either from inline Base64 data or through Glide, blocking the caller until
     * the image is ready. It returns null when decoding fails or the Glide load throws.
     */
    private Bitmap getBitmap(String url) {
        Timber.d( "getBitmap: "+url);
        Bitmap bitmap = null;
        // Non-http values are treated as Base64-encoded image data
        if (!ObjectUtils.isEmpty(url) && !url.startsWith("http")) {
            // A null or empty url skips this branch and goes to Glide.
            bitmap = WxUtils.getBase64Bitmap(url);
        } else {
            try {
                // submit().get() waits synchronously for the loaded bitmap. The error option names
                // the launcher icon for failed loads.
                bitmap = Glide.with(mActivity)
                        .asBitmap()
                        .load(url)
                        .apply(new RequestOptions().error(R.mipmap.ic_launcher))
                        .submit()
                        .get();
            } catch (Exception e) {
                // Any load failure is swallowed and leaves bitmap null, so callers must supply
                // their own fallback.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Shares a single Base64 image through its own popup. The string is decoded again on every
     * tap, and the launcher icon is always used as the thumbnail.
     */
    @JavascriptInterface
    public void callShareBase64Image(String mWebUrl) {
        Timber.d( "callShareBase64Image: " + mWebUrl);
        if (ObjectUtils.isEmpty(mWebUrl)) return;
        if (WxUtils.isSupportWx()) {
            if (mShareImgPopup == null) {
                mShareImgPopup = new SharePopup(mActivity);
            }
            if (mShareImgPopup.isShowing()) return;
            mShareImgPopup.setCallback(type -> {
                Bitmap bitmap = WxUtils.getBase64Bitmap(mWebUrl);
                // If decoding fails, the tap does nothing and the popup stays open.
                if (bitmap == null) return;
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                msg.thumbData = ImageUtils.compressByQuality(ImageUtils.getBitmap(R.mipmap.ic_launcher), 32 * 1024L);
                WxUtils.sendReq(msg, type, "img");
                mShareImgPopup.dismiss();
            });
            mShareImgPopup.show(mWebView);
        } else {
            ToastUtils.showShort(R.string.please_install_weixin_to_share);
        }

    }

    /**
     * The scanner only starts inside the permission callback, so it never opens without camera
     * permission.
     */
    @JavascriptInterface
    public void callScan() {
        PermissionHelper.requestCamera(mActivity, () -> {
            Timber.d( "callScan: ");
            Bundle bundle = new Bundle();
            // The isNotResult flag is passed unchanged to CaptureActivity.
            bundle.putBoolean("isNotResult", true);
            ActivityUtils.startActivity(bundle,CaptureActivity.class);
        });
    }


    @JavascriptInterface
    public void callFinish() {
        Timber.d( "callFinish: ");
        // Unlike callBack, this finishes the host unconditionally, MainActivity included.
        mWebView.post(() -> mActivity.finish());
    }

    /**
     * Passes the page's JSON to PayActivity unchanged. A first-time payment also tells the home
     * screen to refresh its cart before the payment screen opens.
     */
    @JavascriptInterface
    public void callPay(String callPay) {
        Timber.d( "callPay: " + callPay);
        if (TextUtils.isEmpty(callPay)) return;
        JsPay jsPay = JsonConvert.fromJson(callPay, JsPay.class);
        if (!jsPay.isPayAgain()) {
            EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME_CART, ""));
        }
        Bundle bundle = new Bundle();
        bundle.putString("callPay", callPay);
        ActivityUtils.startActivity(bundle, PayActivity.class);
    }

    /**
     * The message is handed whole to WelmeLorUtils.functionPosition, which decides what to do with
     * it.
     */
    @JavascriptInterface
    public void callNativeEvent(String msg) {
        Timber.d( "callNativeEvent: " + msg);
        WelmeLorUtils.functionPosition(msg);
    }

    @JavascriptInterface
    public String getVersionName() {
        Timber.d( "getVersionName: ");
        return AppUtils.getAppVersionName();
    }

    /**
     * Posts the name with REFRESH_HOME, then finishes every activity except MainActivity so the
     * user lands on the home screen.
     */
    @JavascriptInterface
    public void callNavigationName(String name) {
        Timber.d( "callNavigationName: " + name);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME, name));
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    /**
     * Same as callNavigationName, but it posts the tab index as CLICK_NAVAGATION_BAR.
     */
    @JavascriptInterface
    public void callNavigationIndex(int index) {
        Timber.d( "callNavigationIndex: " + index);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.CLICK_NAVAGATION_BAR, index));
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    @JavascriptInterface
    public void callChangeCommunity() {
        Timber.d( "callChangeCommunity: ");
        WelmeLorUtils.toSearchSiteActivity();
    }

    @JavascriptInterface
    public void callToast(String msg) {
        Timber.d( "callToast: " + msg);
        ToastUtils.showShort(msg);
    }

    @JavascriptInterface
    public void callDial(String number) {
        Timber.d( "callDial: " + number);
        ActivityUtils.startActivity(IntentUtils.getDialIntent(number));
    }

    /**
     * Asks for confirmation first. Confirming shows the cleaned toast and calls Utils.logout. The
     * dialog dismissed inside the listener is this local PublicDialog, not the LoadingDialog
     * field.
     */
    @JavascriptInterface
    public void callClearCache() {
        Timber.d( "callClearCache: ");
        PublicDialog dialog = new PublicDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.is_clear_cache));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                ToastUtils.showShort(R.string.already_clean_cache);
                Utils.logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @JavascriptInterface
    public void callRefreshCommunity() {
        Timber.d( "callRefreshCommunity: ");
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_COMMUNITY));
    }

    /**
     * Parses the coordinates and starts navigation in the map app chosen by type. Both a failed
     * parse and a failed start are caught. Type "1" or "2" then gets an install prompt, and any
     * other type fails silently.
     */
    @JavascriptInterface
    public void callMapNavigation(String type, String lng, String lat) {
        Timber.d( "callMapNavigation: type: " + type + ", lng: " + lng + ", lat: " + lat);
        try {
            MapUtils.startToNavagation(mActivity, type, Double.parseDouble(lng), Double.parseDouble(lat));
        } catch (Exception e) {
            e.printStackTrace();
            if ("1".equals(type))
                ToastUtils.showShort(R.string.please_install_baidumap_app);
            else if ("2".equals(type))
                ToastUtils.showShort(R.string.please_install_gaodemap_app);
        }
    }

    /**
     * Routes url exactly like callNativeEvent. The type argument is only logged.
     */
    @JavascriptInterface
    public void callLocationMethod(String url, String type) {
        Timber.d( "callLocationMethod: url: " + url + ", type: " + type);
        WelmeLorUtils.functionPosition(url);
    }

    @JavascriptInterface
    public void callOpendoorMethod() {
        Timber.d( "callOpendoorMethod: ");
        WelmeLorUtils.unlock();
    }

    /**
     * One loading dialog shared by every share path. It is created on first show and kept for
     * reuse.
     */
    private LoadingDialog dialog;

    private void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    protected void showProgressDialog() {
        // The dialog is created lazily and showing it is idempotent, so nested show calls in the
        // share code are harmless. One hide call closes it.
        if (dialog == null) {
            dialog = new LoadingDialog(mActivity);
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @JavascriptInterface
    public String getAndroidVersionName() {
        Timber.d( "getAndroidVersionName: ");
        return AppUtils.getAppVersionName();
    }

    @JavascriptInterface
    public void callLoginMethod() {
        Timber.d( "callLoginMethod: ");
        Utils.logout();
    }

    @JavascriptInterface
    public void callCallTelMethod(String mobile) {
        Timber.d( "callCallTelMethod: " + mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void callH5Method(String href) {
        Timber.d( "callH5Method: " + href);
        H5Utils.toH5Activity(href);
    }

    /**
     * Builds a repeat-payment JsPay from separate arguments. The order id is taken from the url's
     * query string, and the success URL is the fixed shop host prefix plus url. No fail URL is
     * set.
     */
    @JavascriptInterface
    public void callGoPayAgainUpMethod(String orderbh, String productname, String totalfee, String serialnum, String url, String failurl) {
        Timber.d( "callGoPayAgainUpMethod:  orderbh: " + orderbh + ", orderId: " + getOrderIdFormUrl(url) + ", price: " + totalfee + ", url: " + url + ", failurl: " + failurl);
        JsPay mJsPay = new JsPay();
        mJsPay.setOrderNum(orderbh);
        mJsPay.setOrderId(getOrderIdFormUrl(url));
        mJsPay.setPrice(totalfee);
        mJsPay.setPayAgain(true);
        mJsPay.setSuccessUrl("https://shop.example" + url);
        Bundle bundle = new Bundle();
        bundle.putString("callPay", JsonConvert.toJson(mJsPay));
        ActivityUtils.startActivity(bundle, PayActivity.class);
    }

    /**
     * Builds a first-time payment. Both the success and fail URLs get the fixed shop host prefix.
     */
    @JavascriptInterface
    public void callServerPayUpMethod(String orderbh, String totalfee, String serialnum, String url, String failurl) {
        Timber.d( "callServerPayUpMethod:  orderbh: " + orderbh + ", orderId: " + getOrderIdFormUrl(url) + ", price: " + totalfee + ", url: " + url + ", failurl: " + failurl);
        JsPay mJsPay = new JsPay();
        mJsPay.setOrderNum(orderbh);
        mJsPay.setOrderId(getOrderIdFormUrl(url));
        mJsPay.setPrice(totalfee);
        mJsPay.setSuccessUrl("https://shop.example" + url);
        mJsPay.setFailUrl("https://shop.example" + failurl);
        Bundle bundle = new Bundle();
        bundle.putString("callPay", JsonConvert.toJson(mJsPay));
        ActivityUtils.startActivity(bundle, PayActivity.class);
    }

    /**
     * Same as the five-argument overload, but it also records the payment type.
     */
    @JavascriptInterface
    public void callServerPayUpMethod(String orderbh, String totalfee, String serialnum, String type, String url, String failurl) {
        Timber.d( "callServerPayUpMethod:orderbh: " + orderbh + ", orderId: " + getOrderIdFormUrl(url) + ", price: " + totalfee + ", type: " + type + ", url: " + url + ", failurl: " + failurl);
        JsPay mJsPay = new JsPay();
        mJsPay.setOrderNum(orderbh);
        mJsPay.setOrderId(getOrderIdFormUrl(url));
        mJsPay.setPrice(totalfee);
        mJsPay.setType(type);
        mJsPay.setSuccessUrl("https://shop.example" + url);
        mJsPay.setFailUrl("https://shop.example" + failurl);
        Bundle bundle = new Bundle();
        bundle.putString("callPay", JsonConvert.toJson(mJsPay));
        ActivityUtils.startActivity(bundle, PayActivity.class);
    }

    /**
     * Returns the orderId query value, or "" when it is absent. For example, "/o?orderId=123&s=1"
     * splits into "/o?" and "123&s=1", and the part before "&" gives "123". For "/o?orderId=",
     * split drops the trailing empty string, so the length is 1 and the result is "".
     */
    private String getOrderIdFormUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (!url.contains("orderId=")) return "";
        String[] split = url.split("orderId=");
        if (split.length > 1 && !TextUtils.isEmpty(split[1])) return split[1].split("&")[0];
        return "";
    }

    @JavascriptInterface
    public void goBacktorefreshhomeview() {
        Timber.d( "goBacktorefreshhomeview: ");
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME));
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    /**
     * Like callBack but ignores WebView history: it finishes any non-main host straight away.
     */
    @JavascriptInterface
    public void callBackMethod() {
        Timber.d( "callBackMethod: ");
        mWebView.post(() -> {
            if (mActivity instanceof MainActivity) return;
            mActivity.finish();
        });

    }

    @JavascriptInterface
    public void callToMain(String type) {
        Timber.d( "callToMain: " + type);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HOME, type));
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    /**
     * Same flow as callClearCache: confirming shows the toast and calls Utils.logout.
     */
    @JavascriptInterface
    public void cleancache() {
        Timber.d( "cleancache: ");
        PublicDialog dialog = new PublicDialog(mActivity);
        dialog.setMessage(mActivity.getString(R.string.is_clear_cache));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                ToastUtils.showShort(R.string.already_clean_cache);
                Utils.logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @JavascriptInterface
    public void callFinishAllExceptMain() {
        Timber.d( "callFinishAllExceptMain: ");
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    @JavascriptInterface
    public void callLogoutMethod() {
        Timber.d( "callLogoutMethod: ");
        Utils.logout();
    }

    /**
     * Posts REFRESH_COMMUNITY, the same event as callRefreshCommunity.
     */
    @JavascriptInterface
    public void callRefreshMineFragment() {
        Timber.d( "callRefreshMineFragment: ");
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_COMMUNITY));
    }

    /**
     * The argument is parsed as share JSON by callShare, so it must have the same format as a
     * callShare message.
     */
    @JavascriptInterface
    public void callSharePTMethod(String url) {
        callShare(url);
    }

}
