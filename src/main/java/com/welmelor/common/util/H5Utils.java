/*
 * Builds in-app web page addresses and opens them in the app's own web activity. Route constants
 * and the get* helpers make bare paths. getH5Url or getNewH5Url turn a path into a full address on
 * the mobile host and, for either app host, add the session's account, community, app, version and
 * token as query parameters. The to* methods resolve an address and start the activity through an
 * implicit intent limited to this package. callJs runs script snippets, such as the ones JsUtils
 * builds, inside a WebView.
 */
package com.welmelor.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.common.entity.SessionCache;

import timber.log.Timber;

public class H5Utils {

    /**
     * The H5URL_* addresses already contain a dot and an app host, so getH5Url leaves them
     * unchanged and only appends the session parameters. H5URL_MASTER already has a query, so "&"
     * is used as the joiner.
     */
    public static final String H5URL_MAIN = "https://portal.example/main/indexApp";
    public static final String H5URL_ESTATE = "https://portal.example/view/property/propertycosts.html";
    public static final String H5URL_CAR = "https://portal.example/view/car/index.html";
    public static final String H5URL_MASTER = "https://portal.example/view/product/product.html?plid=125";
    public static final String H5URL_USER_AGREEMENT = "https://portal.example/view/my/agreement.html";

    public static final String ROUTER_ACTIVITY = "/activity";
    public static final String ROUTER_UB = "/myAccount";
    public static final String ROUTER_SEARCH = "/search";
    public static final String ROUTER_MY_COLLECTION = "/myCollection";
    public static final String ROUTER_NOTICE = "/noticeList";
    public static final String ROUTER_SYSTEM = "/system";
    public static final String ROUTER_PRIVACY = "/privacy.html";
    public static final String ROUTER_AGREEMENT = "/agreement";
    public static final String ROUTER_MERCHANT = "/classify/main";
    public static final String ROUTER_SECKILL = "/secKill";
    public static final String ROUTER_MERCHANT_LIST = "/buinessList";
    public static final String ROUTER_ADDRESS = "/addressList/0";
    public static final String ROUTER_MY_INTEGRAL = "/myIntegralUser";
    public static final String ROUTER_MY_UFANS = "/fansList";
    public static final String ROUTER_MY_EARNING = "/myEarnings";
    public static final String ROUTER_COUPON_EXCHANGE = "/opiAndExc/1";
    public static final String ROUTER_MY_RED_PACKET = "/myCoupon/1";
    public static final String ROUTER_MY_COUPON = "/myCoupon/2";
    public static final String ROUTER_MY_CARD = "/myCardPackage";
    public static final String MERCHANT_SETTLED = "/merchantSettled";
    public static final String MERCHANT_GROUP = "/collageDetail";
    public static final String ROUTER_COUPON = "/voucherList";
    public static final String ROUTER_SWITCH = "/changeList";
    public static final String ROUTER_INVITE = "/inviteIndex";
    public static final String ROUTER_GOODS_DETAIL = "/goodDetail";
    private static final String ROUTER_ORDER = "/orderList";
    /**
     * Order tabs are chosen by the trailing index: 0 through 3.
     */
    public static final String ROUTER_ORDER_ALL = ROUTER_ORDER + "/0";
    public static final String ROUTER_ORDER_WAITING = ROUTER_ORDER + "/1";
    public static final String ROUTER_ORDER_UNDERWAY = ROUTER_ORDER + "/2";
    public static final String ROUTER_ORDER_EVALUATE = ROUTER_ORDER + "/3";

    /**
     * With collageId 7 and skuId 9 this gives /collageDetail/7/9/1.
     */
    public static String getGroupDetail(int collageId, int skuId) {
        return MERCHANT_GROUP + "/" + collageId + "/" + skuId + "/1";
    }

    public static String getGoodsDetail(int pId, int skuId, int shopId) {
        return ROUTER_GOODS_DETAIL + "/" + pId + "/" + skuId + "/" + shopId;
    }

    public static String getMerchant(int shopId, int status) {
        return ROUTER_MERCHANT + "/" + shopId + "/" + status;
    }

    public static String getCoupon(int shopId) {
        return ROUTER_COUPON + "/" + shopId;
    }

    public static String getSwitch(int shopId) {
        return ROUTER_SWITCH + "/" + shopId;
    }

    public static void toH5Activity(String path) {
        toH5ActivityUrl(getH5Url(path));
    }

    /**
     * Prepends the mobile host with no "/4" segment and no session parameters.
     */
    public static void toH5ActivityWithout(String url) {
        toH5ActivityUrl("https://mobile.example" + url);
    }

    /**
     * An empty address starts nothing. Any other address is passed to the activity as is.
     */
    public static void toH5ActivityUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ActivityUtils.startActivity(getH5ActivityImplicitIntent(url));
    }

    /**
     * The path is checked before getH5Url runs. getH5Url would turn an empty path into a full
     * mobile address.
     */
    public static void toH5ActivityForResult(Activity activity, int requestCode, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ActivityUtils.startActivityForResult(activity, getH5ActivityImplicitIntent(getH5Url(path)), requestCode);
    }

    /**
     * A mobile-host address gets "/4" inserted before any query. A string with no dot is treated
     * as a route, so "/search" becomes the mobile host plus "/search/4". A string with a dot, such
     * as "/privacy.html", is left as it is. Only addresses whose host is an app host get the
     * session parameters. A community id of 0 is sent as an empty comId.
     */
    public static String getH5Url(String url) {
        if (url.startsWith("https://mobile.example")) {
            int queryStart = url.indexOf('?');
            url = queryStart < 0 ? url + "/" + "4"
                    : url.substring(0, queryStart) + "/" + "4" + url.substring(queryStart);
        } else {
            if (!url.contains(".")) {
                url = "https://mobile.example" + (url.startsWith("/") ? "" : "/") + url + "/" + "4";
            }
        }
        if (!isAppHost(url)) {
            return url;
        }
        // The separator depends on whether a query already exists, so parameters never produce a
        // second "?".
        return url +
                (url.contains("?") ? "&" : "?") +
                "account=" + SessionCache.get().getAccount() +
                "&comId=" + (SessionCache.get().getCommunityId() == 0 ? "" : SessionCache.get().getCommunityId()) +
                "&app=" + "4" +
                "&version=" + AppUtils.getAppVersionCode() +
                "&token=" + SessionCache.get().getToken();
    }

    /**
     * Same as getH5Url, except that a bare route gets no "/4" segment. For example, "/search"
     * becomes the mobile host plus "/search" only.
     */
    public static String getNewH5Url(String url) {
        if (url.startsWith("https://mobile.example")) {
            int queryStart = url.indexOf('?');
            url = queryStart < 0 ? url + "/" + "4"
                    : url.substring(0, queryStart) + "/" + "4" + url.substring(queryStart);
        } else {
            if (!url.contains(".")) {
                url =  "https://mobile.example" + (url.startsWith("/") ? "" : "/")+url;
            }
        }
        if (!isAppHost(url)) {
            return url;
        }
        return url +
                (url.contains("?") ? "&" : "?") +
                "account=" + SessionCache.get().getAccount() +
                "&comId=" + (SessionCache.get().getCommunityId() == 0 ? "" : SessionCache.get().getCommunityId()) +
                "&app=" + "4" +
                "&version=" + AppUtils.getAppVersionCode() +
                "&token=" + SessionCache.get().getToken();
    }

    /**
     * Uri.parse gives no host for relative strings, so those count as not app hosts. The host
     * match ignores case.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null
                && (host.equalsIgnoreCase("mobile.example") || host.equalsIgnoreCase("portal.example"));
    }

    /**
     * The url extra carries the final address to the activity in this app that declares this action.
     */
    private static Intent getH5ActivityImplicitIntent(String url) {
        // setPackage keeps the implicit intent inside this app. CATEGORY_DEFAULT is needed for
        // startActivity to match the activity's intent filter.
        return new Intent()
                .setAction("com.welmelor.app.activityh5.H5Activity")
                .setPackage(AppUtils.getAppPackageName())
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("url", url);
    }

    public static void callJs(WebView webView, String jsMethod) {
        // Posting to the WebView queues the script on the view's thread, so callers on any thread
        // can use this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:" + jsMethod;
                Timber.d("callJs: " + url);
                // From KitKat on, evaluateJavascript runs the script and logs its returned value.
                // Older versions only support loading the javascript: address, which gives no
                // result back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Timber.d("callJs: onReceiveValue: " + value);
                        }
                    });
                } else {
                    Timber.d("callJs: loadUrlJs: " + url);
                    webView.loadUrl(url);
                }
            }
        });
    }
}
