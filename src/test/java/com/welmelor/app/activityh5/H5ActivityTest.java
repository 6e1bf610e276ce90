/*
 * Checks the H5 screens and H5Fragment by what their WebViews record, never loading a page: the
 * URL each builds, the "welmelor" JavaScript bridge, and how they react to EventBus messages, the
 * back key, the file chooser and link clicks. login puts a user with account, comId and token into
 * SessionCache before each test, and these values appear in the URLs checked. web takes the
 * platform WebView out of the X5 container, and open starts a route the way the app does and
 * builds the screen it starts; both are public static.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welmelor.app.R;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.H5Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages load nothing here: each screen is checked by the URL it builds and loads.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Before
    public void login() {
        // Account and comId reappear in the built URLs, for example account=13800000001&comId=1.
        SessionCache.get().setUser(JsonConvert.fromJson(
                "{\"account\":\"13800000001\",\"comId\":1,\"token\":\"tok\"}", User.class));
    }

    /** The platform WebView inside the X5 stand-in. */
    public static WebView web(View root) {
        // The view with id webview is the X5 container, and its first child is the platform
        // WebView whose shadow records loads, reloads and bridges.
        return (WebView) ((ViewGroup) root.findViewById(R.id.webview)).getChildAt(0);
    }

    /** Opens a route the way the app does and returns the H5 screen that the intent starts. */
    public static H5Activity open(String route) {
        // toH5Activity starts the screen through the application, so the intent is read from the
        // application's shadow rather than from an activity.
        H5Utils.toH5Activity(route);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // H5Activity is started by an intent action, and this checks the action is its class name.
        assertEquals("com.welmelor.app.activityh5.H5Activity", intent.getAction());
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    @Test
    public void h5ActivityLoadsTheSessionUrlWithTheBridgeAndGoesBackInThePage() {
        H5Activity activity = open(H5Utils.ROUTER_UB);
        WebView web = web(activity.getWindow().getDecorView());
        // Only the part before the version value is compared; the session's account and comId come
        // first.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://mobile.example/myAccount/4?account=13800000001&comId=1&app=4&version="));
        // The bridge is registered under the name "welmelor".
        assertTrue(shadowOf(web).getJavascriptInterface("welmelor") instanceof JavaScriptInterface);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A U-coin change reloads the account page two seconds later.
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_UMONEY));
        // Advances the main looper two seconds so the delayed reload has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The progress bar follows the page and hides when it is loaded.
        View progress = activity.findViewById(R.id.progressView);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // At 40 the progress bar shows, and at 100 it is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Back steps through the page's history, then closes the screen.
        shadowOf(web).setCanGoBack(true);
        // While the page can go back, the back key steps back one page instead of closing the
        // screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Closing by the back key sets RESULT_OK as the screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void fileChooserHandsThePickedImageOrNothingToThePage() {
        H5Activity activity = open(H5Utils.ROUTER_ADDRESS);
        WebView web = web(activity.getWindow().getDecorView());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // An array of arrays lets the callback lambda store the Uri[] it is given.
        final Uri[][] answer = new Uri[1][];
        ShadowActivity shadow = shadowOf(activity);

        // The lambda is the page's file-upload callback; the chooser params are null.
        chrome.onShowFileChooser(web, value -> answer[0] = value, null);
        // The chooser is an ACTION_PICK started for result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // A picked image reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{image}, answer[0]);

        chrome.onShowFileChooser(web, value -> answer[0] = value, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick hands the page an empty array rather than nothing, so the page's
        // callback is still answered.
        assertEquals(0, answer[0].length);
    }

    @Test
    public void h5FragmentLoadsItsTabWhenShownAndOpensOtherPagesInAnH5Screen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = H5Utils.getH5Url(H5Utils.ROUTER_MERCHANT_LIST);
        H5Fragment fragment = H5Fragment.newInstance(url);
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = web(fragment.getView());
        // Nothing is loaded until the fragment is shown.
        assertNull(shadowOf(web).getLastLoadedUrl());
        fragment.setUserVisibleHint(true);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("welmelor") instanceof JavaScriptInterface);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Links under the tab's url stay in the tab; others open the H5 screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&page=2"));
        assertEquals(url + "&page=2", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile.example/goodDetail/1/2/3");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Any other link starts the H5 screen with that link wrapped by H5Utils.getH5Url.
        assertEquals(H5Utils.getH5Url("https://mobile.example/goodDetail/1/2/3"), intent.getStringExtra("url"));

        // A community change reloads the tab.
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_COMMUNITY));
        // Before the message the last load was the "&page=2" link, so seeing url again shows the
        // tab reloaded its own url.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushAndGoodsListPagesLoadTheirUrls() {
        // A push page loads the pushed url, and a second push loads the new one in the same screen.
        ActivityController<H5PushActivity> push = Robolectric.buildActivity(H5PushActivity.class,
                new Intent().putExtra("url", "https://mobile.example/noticeList/4")).setup();
        WebView web = web(push.get().getWindow().getDecorView());
        assertEquals("https://mobile.example/noticeList/4", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("welmelor") instanceof JavaScriptInterface);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // A new intent to the running push screen loads its url in the same WebView.
        push.newIntent(new Intent().putExtra("url", "https://mobile.example/noticeList/5/4"));
        assertEquals("https://mobile.example/noticeList/5/4", shadowOf(web).getLastLoadedUrl());

        // The old shop's goods list keeps the bridge only on the shop's own host.
        H5GoodsListActivity goods = Robolectric.buildActivity(H5GoodsListActivity.class,
                new Intent().putExtra("fid", "7").putExtra("flmc", "Rice")).setup().get();
        web = (WebView) ((ViewGroup) goods.findViewById(R.id.wv)).getChildAt(0);
        // gcId comes from the "fid" extra and gcName from "flmc", followed by the session account
        // and app=4; the double slash is part of the expected URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://shop.example//view/goods/goodsclass.html?gcId=7&gcName=Rice&account=13800000001&app=4"));
        assertTrue(shadowOf(web).getJavascriptInterface("welmelor") instanceof XWalkJavaScriptInterface);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/cashier");
        // Loading a link on another host removes the bridge.
        assertNull(shadowOf(web).getJavascriptInterface("welmelor"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/view/goods/detail.html?id=3");
        // A link back on the shop's host adds the bridge again.
        assertTrue(shadowOf(web).getJavascriptInterface("welmelor") instanceof XWalkJavaScriptInterface);

        // Its cart button opens the cart page for a logged-in user.
        goods.findViewById(R.id.ll_title_right).performClick();
        Intent cart = shadowOf(goods).getNextStartedActivity();
        H5CartActivity page = Robolectric.buildActivity(H5CartActivity.class, cart).setup().get();
        // The cart page loads CART_URL with the session account and app=4 added.
        assertTrue(shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl().startsWith(H5CartActivity.CART_URL + "?account=13800000001&app=4"));
    }
}
