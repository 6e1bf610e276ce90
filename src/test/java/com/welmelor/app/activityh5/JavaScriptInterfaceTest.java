/*
 * Drives the H5 screen's JavaScript bridge the way its page script would, and checks what each
 * call does on the Android side. openPage puts a user in SessionCache and opens an H5Activity. It
 * then takes the bridge object that the WebView exposes under the name "welmelor", and subscribes
 * this test to EventBus. Each bridge call is followed by one read of what it produced: the next
 * intent the application shadow recorded, a MsgEvent in order, the latest toast, dialog or popup,
 * or the last request recorded by WXRequests. close undoes the EventBus registration and the
 * WeChat-installed switch, so the next test starts clean.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXRequests;
import com.welmelor.app.R;
import com.welmelor.app.activity.PayActivity;
import com.welmelor.app.entity.JsPay;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.H5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import com.welmelor.testing.LatestToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the bridge "welmelor" of an H5 screen as its page would.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {
    /**
     * Holds MsgEvents in the order they were posted, so index 0 is the event from callPay and
     * index 1 is the one from callNavigationIndex.
     */
    private final List<MsgEvent> events = new ArrayList<>();
    private H5Activity activity;
    private JavaScriptInterface bridge;
    private ShadowApplication app;

    /**
     * Only catches events posted after openPage registers this instance, so nothing from opening
     * the page lands in the list.
     */
    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void openPage() {
        // The session user is set before the page opens, so getUser has a cached account to
        // serialize.
        SessionCache.get().setUser(JsonConvert.fromJson(
                "{\"account\":\"13800000001\",\"comId\":1,\"token\":\"tok\"}", User.class));
        activity = H5ActivityTest.open(H5Utils.ROUTER_ORDER_ALL);
        // The shadow WebView hands back the exact object registered as "welmelor", so these calls
        // reach the same methods the page's script calls.
        bridge = (JavaScriptInterface) shadowOf(H5ActivityTest.web(activity.getWindow().getDecorView()))
                .getJavascriptInterface("welmelor");
        // The application shadow records started activities; each getNextStartedActivity takes one
        // intent off that record, so each check reads the intent from the bridge call just before
        // it.
        app = shadowOf(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        // Unregisters so later tests don't feed this list, and clears the property so WeChat
        // counts as not installed in the next test.
        EventBus.getDefault().unregister(this);
        System.clearProperty("wechat.installed");
    }

    @Test
    public void bridgeMethodsActForThePage() {
        // getUser returns exactly the JSON of the cached user, so the account string is found
        // inside it.
        assertEquals(JsonConvert.toJson(SessionCache.get().getUser()), bridge.getUser());
        assertTrue(bridge.getUser().contains("\"account\":\"13800000001\""));

        // A new order refreshes the cart and opens the pay screen with the page's order.
        String order = "{\"orderNum\":\"P20240301001\",\"orderId\":\"1\",\"price\":\"25\"}";
        bridge.callPay(order);
        // The cart-refresh event comes first, before PayActivity is started.
        assertEquals(MsgEvent.REFRESH_HOME_CART, events.get(0).action);
        Intent pay = app.getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The page's order JSON reaches PayActivity unchanged as the "callPay" extra.
        assertEquals(order, pay.getStringExtra("callPay"));

        // The old pages' pay call: the order id comes from the result page's url.
        bridge.callServerPayUpMethod("P2", "12.5", "s1", "/view/order/detail.html?orderId=9&t=1", "/view/order/fail.html");
        // The five arguments become a JsPay JSON. The order id is read from the success url's
        // query, so "orderId=9&t=1" gives "9", and both relative paths get the shop host in front
        // of them.
        JsPay jsPay = JsonConvert.fromJson(app.getNextStartedActivity().getStringExtra("callPay"), JsPay.class);
        assertEquals("9", jsPay.getOrderId());
        assertEquals("https://shop.example/view/order/detail.html?orderId=9&t=1", jsPay.getSuccessUrl());
        assertEquals("https://shop.example/view/order/fail.html", jsPay.getFailUrl());

        // A phone app takes the number.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.Dial";
        // Registers a dialer for exactly the intent callDial is expected to build, so the package
        // manager can resolve it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")), dialer);
        bridge.callDial("10086");
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Longitude comes before latitude in the call, but the destination in the started uri is
        // latitude,longitude: 32.0603 first, then 118.7969.
        bridge.callMapNavigation("1", "118.7969", "32.0603");
        Intent map = app.getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        assertTrue(map.getDataString().contains("destination=32.0603,118.7969"));
        // Without the map app the page's user is asked to install it.
        app.checkActivities(true);
        bridge.callMapNavigation("2", "118.7969", "32.0603");
        assertEquals(activity.getString(R.string.please_install_gaodemap_app), LatestToast.text());
        app.checkActivities(false);

        // A native function the page names by a route opens that page.
        bridge.callNativeEvent(H5Utils.ROUTER_NOTICE);
        // A route name opens a screen whose "url" extra is that route turned into a full H5 url by
        // getH5Url.
        assertEquals(H5Utils.getH5Url(H5Utils.ROUTER_NOTICE), app.getNextStartedActivity().getStringExtra("url"));

        // Switching the main tab leaves the page for the main screen.
        bridge.callNavigationIndex(2);
        // The second event carries the chosen tab index 2 in count, and the H5 screen finishes
        // itself.
        assertEquals(MsgEvent.CLICK_NAVAGATION_BAR, events.get(1).action);
        assertEquals(2, events.get(1).count);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearingTheCacheAsksFirstThenLogsOut() {
        // Only a confirm dialog appears at first; the cache message and the logout happen only
        // after its confirm button is clicked.
        bridge.callClearCache();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(activity.getString(R.string.already_clean_cache), LatestToast.text());
        Intent login = app.getNextStartedActivity();
        // The login screen is started by an action string rather than a component, and isLogout
        // true marks it as a logout.
        assertEquals("com.welmelor.app.activity.LoginActivity", login.getAction());
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesBuildTheWeChatMessageOfEachType() {
        // The same base64 PNG serves as the share icon and as the mini program image, so a
        // decodable thumbnail is present.
        String image = base64Png();
        String page = "{\"title\":\"Fresh rice\",\"description\":\"5kg\",\"url\":\"https://mobile.example/goodDetail/1/2/3\","
                + "\"shareType\":\"webpage\",\"iconImgUrl\":\"" + image + "\",\"miniProgramObj\":{\"userName\":\"gh_shop\","
                + "\"path\":\"pages/good?id=1\",\"webpageUrl\":\"https://mobile.example/goodDetail/1/2/3\",\"imgUrl\":\"" + image + "\"}}";
        bridge.callShare(page);
        // With the "wechat.installed" property unset, callShare only toasts and opens no share
        // popup.
        assertEquals(activity.getString(R.string.please_install_weixin_to_share), LatestToast.text());

        // To friends the page is sent as its mini program, to Moments as a web page.
        System.setProperty("wechat.installed", "true");
        bridge.callShare(page);
        // Once WeChat counts as installed, callShare shows a popup whose items choose the WeChat
        // scene.
        PopupWindow popup = app.getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_share_weixin).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXRequests.last();
        // The friends item sends scene 0 with a mini program object built from miniProgramObj, and
        // the thumbnail comes from the decoded image.
        assertEquals(0, req.scene);
        assertEquals("Fresh rice", req.message.title);
        assertEquals("gh_shop", ((WXMiniProgramObject) req.message.mediaObject).userName);
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(!popup.isShowing());
        bridge.callShare(page);
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_wx_circle).performClick();
        req = (SendMessageToWX.Req) WXRequests.last();
        // The Moments item sends scene 1 as a web page with the page url, even though a mini
        // program is present.
        assertEquals(1, req.scene);
        assertEquals("https://mobile.example/goodDetail/1/2/3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A page with no mini program goes to friends as a web page.
        bridge.callShare(page.substring(0, page.indexOf(",\"miniProgramObj\"")) + "}");
        // The JSON is cut just before ,"miniProgramObj" and closed with }, so the same page has no
        // mini program, and the friends item falls back to a web page.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_weixin).performClick();
        req = (SendMessageToWX.Req) WXRequests.last();
        assertEquals(0, req.scene);
        assertEquals("Fresh rice", req.message.title);
        assertEquals("https://mobile.example/goodDetail/1/2/3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(!popup.isShowing());

        // A "text" share carries its title as the WeChat text object's text.
        bridge.callSharePTMethod("{\"title\":\"Hello neighbours\",\"shareType\":\"text\"}");
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_wx_circle).performClick();
        assertEquals("Hello neighbours", ((WXTextObject) ((SendMessageToWX.Req) WXRequests.last()).message.mediaObject).text);

        // A bare base64 image goes out as an image object.
        bridge.callShareBase64Image(image);
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_weixin).performClick();
        req = (SendMessageToWX.Req) WXRequests.last();
        assertEquals(0, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    /**
     * Builds a 4x4 PNG and encodes it with NO_WRAP, so the base64 has no line breaks and can sit
     * inside a JSON string without escaping.
     */
    private static String base64Png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
