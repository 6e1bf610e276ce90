/*
 * Logs the test account straight into SessionCache with a token, then drives the older payment
 * screens from hand-built intents. The first test pays an order with the account balance through a
 * popup password field, checks the order state on the server, and opens the complete page from the
 * intent the pay screen started. The second test tries WeChat and then Alipay on the pay-again
 * screen, checking toasts and the unchanged order state, and then checks how the order-complete
 * screen labels its amount and closes.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5ActivityTest;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.LatestToast;
import com.welmelor.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older pay screens, reached by intent: OrderPayActivity, PayAgainActivity, OrderCompleteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
    /**
     * Back end for each test; orders are looked up in it by number.
     */
    private BackendServer server;
    /**
     * Application shadow used to read started activities and popup windows.
     */
    private ShadowApplication app;

    /**
     * Fills the session directly from the stored account, with a token, instead of going through a
     * login.
     */
    @Before
    public void login() throws Exception {
        server = TestBackend.start();
        JsonObject user = server.find("users", "account", "13800000001");
        user.addProperty("token", "tok");
        SessionCache.get().setUser(JsonConvert.fromJson(user.toString(), User.class));
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Stops the back end after each test.
     */
    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void orderPayChargesUCoinsAndOpensTheCompletePage() {
        // Makes Robolectric throw when a started intent resolves to no activity.
        app.checkActivities(true);
        // The order, its total and its success and failure page URLs all come in as extras.
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, new Intent()
                .putExtra("orderNo", "P20240301001").putExtra("totalprice", "25")
                .putExtra("h5url", "https://shop.example/view/order/ok.html?id=1")
                .putExtra("failurl", "https://shop.example/view/order/fail.html?id=1")).setup().get();
        TextView umoney = activity.findViewById(R.id.rb_pay_umoney);
        // Waits for the balance to load into the balance option's label.
        TestBackend.await(() -> umoney.getText().toString().contains("25.50"));
        umoney.performClick();
        activity.findViewById(R.id.tv_order_pay).performClick();
        // Paying with the balance opens a popup for the pay password.
        TestBackend.await(() -> app.getLatestPopupWindow() != null);
        EditText pwd = app.getLatestPopupWindow().getContentView().findViewById(R.id.et_pay_pwd);
        // Typing the password into the popup field submits the payment.
        pwd.setText("246810");
        pwd.setText("246810");
        Intent[] complete = new Intent[1];
        // The lambda needs an effectively final variable, so a one-element array captures the
        // intent it pops.
        TestBackend.await(() -> (complete[0] = app.getNextStartedActivity()) != null);
        // State "1" marks the order as paid on the server.
        assertEquals("1", server.find("orders", "orderNum", "P20240301001").get("state").getAsString());
        assertTrue(activity.isFinishing());

        // The complete page is built from the captured intent and should load the order's success
        // URL.
        H5OrderCompleteActivity page = Robolectric.buildActivity(H5OrderCompleteActivity.class, complete[0]).setup().get();
        assertEquals("https://shop.example/view/order/ok.html?id=1",
                shadowOf(H5ActivityTest.web(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void payAgainTakesThePickedTypeAndWithAlipayEndsUnpaidAndTheCompletePageLeadsHome() {
        PayAgainActivity again = Robolectric.buildActivity(PayAgainActivity.class, new Intent()
                .putExtra("orderNo", "P20240301002").putExtra("allSprice", "180").putExtra("ySprice", "180")
                .putExtra("h5url", "https://shop.example/view/order/ok.html?id=2")).setup().get();
        // WeChat fails locally with a toast about installing it, before any request is sent.
        again.findViewById(R.id.rb_pay_wechat).performClick();
        again.findViewById(R.id.tv_order_pay).performClick();
        assertEquals("请确认安装微信后支付！", LatestToast.text());
        again.findViewById(R.id.rb_pay_alipay).performClick();
        again.findViewById(R.id.tv_order_pay).performClick();
        // The Alipay attempt ends with the screen finishing and a payment-failed toast.
        TestBackend.await(again::isFinishing);
        assertEquals("支付失败", LatestToast.text());
        // The order state stays "0", so the order remains unpaid.
        assertEquals("0", server.find("orders", "orderNum", "P20240301002").get("state").getAsString());

        OrderCompleteActivity done = Robolectric.buildActivity(OrderCompleteActivity.class, new Intent()
                .putExtra("ordername", "Alipay").putExtra("ordernumber", "P20240301001")
                .putExtra("orderamount", "25.00").putExtra("payamount", "25.00")).setup().get();
        // The amount label joins the Alipay prefix with the payamount extra.
        assertEquals("支付宝支付：25.00", ((TextView) done.findViewById(R.id.tv_order_payamount)).getText().toString());
        // The view-order button closes the complete screen.
        done.findViewById(R.id.btn_vieworder).performClick();
        assertTrue(done.isFinishing());
    }
}
