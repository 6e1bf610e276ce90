/*
 * Drives PayActivity under Robolectric against a local test back end and checks what each payment
 * choice does to the order state, the wallet balance and the page opened afterwards. login seeds
 * the session user and keeps the wallet row. pay builds the callPay extra and waits until the
 * U-coin balance is shown, choose selects an option and presses pay, and openedPage reads the
 * started intents for a result URL. Each test calls pay before choose, and stop shuts the server
 * and clears the wechat.installed property after every test.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.wxapi.WXPayEntryActivity;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.util.H5Utils;
import com.welmelor.testing.TestBackend;
import com.unionpay.UPPayStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import com.welmelor.testing.LatestToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order from a web page's pay call. Alipay, WeChat Pay and UnionPay are stand-ins that
 * never pay; U-coins are kept by the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Passed as successUrl and failUrl in every pay call; the tests expect the screen to open one
     * of them, wrapped by H5Utils.getH5Url.
     */
    private static final String SUCCESS = "https://mobile.example/payResult/1";
    private static final String FAIL = "https://mobile.example/payResult/0";

    private BackendServer server;
    /**
     * The wallet row is the JsonObject held by the server, so a balance check reads ucount
     * straight from it after the screen's requests have run.
     */
    private JsonObject wallet;
    private ShadowApplication app;
    /**
     * Controller of the most recent pay screen, kept so the next pay call can tear that screen
     * down; null until the first call in a test.
     */
    private ActivityController<PayActivity> last;

    @Before
    public void login() throws Exception {
        // Each test starts its own server here, and stop shuts it down after the test.
        server = TestBackend.start();
        JsonObject user = server.find("users", "account", "13800000001");
        // The token is added to the user's JSON before conversion, so the User put into
        // SessionCache is built with token "tok".
        user.addProperty("token", "tok");
        wallet = server.find("wallets", "userId", "1");
        SessionCache.get().setUser(JsonConvert.fromJson(user.toString(), User.class));
        // The application shadow records started activities and popup windows across every screen
        // a test opens.
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        // The WeChat test sets this property; clearing it here keeps WeChat counted as installed
        // from carrying over into the next test.
        System.clearProperty("wechat.installed");
    }

    private PayActivity pay(String orderNum, String price, boolean payAgain) {
        // For example, pay("P20240301001", "25", false) gives
        // {"orderNum":"P20240301001","orderId":"1","price":"25","payAgain":false,...}; payAgain
        // goes in unquoted as a JSON boolean, and orderId is "1" in every call.
        String callPay = "{\"orderNum\":\"" + orderNum + "\",\"orderId\":\"1\",\"price\":\"" + price + "\",\"payAgain\":"
                + payAgain + ",\"successUrl\":\"" + SUCCESS + "\",\"failUrl\":\"" + FAIL + "\"}";
        // The screen before is gone, as after a finish on a device.
        if (last != null) last.pause().stop().destroy();
        // setup() runs create, start and resume, so the screen starts loading the balance as soon
        // as it is built.
        last = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("callPay", callPay)).setup();
        PayActivity activity = last.get();
        TextView umoney = activity.findViewById(R.id.rb_pay_umoney);
        // 25.5 is the seeded U-coin balance, the same figure the wrong-password test checks, so
        // choices are made only once the balance has loaded.
        TestBackend.await(() -> umoney.getText().toString().contains("25.5"));
        return activity;
    }

    private void choose(Activity activity, int payType) {
        // The first click selects the payment option and the second presses pay, so pay acts on
        // the option just selected.
        activity.findViewById(payType).performClick();
        activity.findViewById(R.id.tv_order_pay).performClick();
    }

    private EditText pwdField() {
        // Reads the password field from the latest popup window; call it only after choose has
        // opened the password popup.
        return app.getLatestPopupWindow().getContentView().findViewById(R.id.et_pay_pwd);
    }

    private JsonObject order(String orderNum) {
        return server.find("orders", "orderNum", orderNum);
    }

    /** The result page that the pay screen opened, or null. */
    private String openedPage() {
        // Skips started intents that carry no "url" extra. Each call consumes what it reads, so a
        // later call does not see the same page again, and it returns null when nothing is left.
        Intent intent = app.getNextStartedActivity();
        while (intent != null && intent.getStringExtra("url") == null) intent = app.getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("url");
    }

    @Test
    public void payingWithUCoinsSetsThePasswordFirstThenChargesTheBalance() {
        // A price of 25 against the 25.5 balance, so the U-coins are enough.
        PayActivity activity = pay("P20240301001", "25", false);
        choose(activity, R.id.rb_pay_umoney);
        // The total is shown with two decimals and a U suffix: 25 becomes "25.00U".
        assertEquals("25.00U", ((TextView) activity.findViewById(R.id.tv_order_sum)).getText().toString());
        // No pay password exists yet, so the screen asks the user to set one instead of asking for
        // one.
        assertEquals(activity.getString(R.string.set_ub_pwd), LatestToast.text());
        EditText field = pwdField();
        field.setText("123456");
        field.setText("123456");
        // State "1" marks the order as paid; the unpaid orders in the other tests stay at "0".
        TestBackend.await(() -> "1".equals(order("P20240301001").get("state").getAsString()));
        TestBackend.await(() -> activity.isFinishing());
        // 25.5 minus 25 leaves 0.5, compared within 0.001 to allow for floating-point error.
        assertEquals(0.5, wallet.get("ucount").getAsDouble(), 0.001);
        // After the password is set, the session records that the user now has one.
        assertTrue(SessionCache.get().isSetUbPwd());
        assertEquals(H5Utils.getH5Url(SUCCESS), openedPage());
    }

    @Test
    public void aWrongPayPasswordOrTooFewUCoinsLeaveTheOrderUnpaid() throws Exception {
        JsonObject pwd = new JsonObject();
        pwd.addProperty("userId", 1);
        // Stores "111111" as the MD5 digest in 32 uppercase hex digits: signum 1 keeps the
        // BigInteger positive, and %032X pads any leading zeros.
        pwd.addProperty("pwd", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("111111".getBytes()))));
        server.table("ubPwds").add(pwd);
        // The session is marked as already having a pay password, so the screen asks for it
        // instead of offering to set one.
        SessionCache.get().setUbPwd(true);

        PayActivity activity = pay("P20240301001", "25", false);
        choose(activity, R.id.rb_pay_umoney);
        // "654321" does not match the stored "111111".
        pwdField().setText("654321");
        TestBackend.await(() -> "Wrong payment password".equals(LatestToast.text()));
        // The popup stays open after the refusal so the user can enter the password again.
        assertTrue(app.getLatestPopupWindow().isShowing());
        assertEquals("0", order("P20240301001").get("state").getAsString());
        // The balance is still the full 25.5, so nothing was charged.
        assertEquals(25.5, wallet.get("ucount").getAsDouble(), 0.001);

        // 180 U-coins are more than the balance: the screen offers other ways and a top-up.
        activity = pay("P20240301002", "180", false);
        choose(activity, R.id.rb_pay_umoney);
        // The latest dialog is the one the screen showed because 180 is more than the 25.5
        // balance.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming opens the U-coin account route, ROUTER_UB.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(H5Utils.getH5Url(H5Utils.ROUTER_UB), openedPage());
        assertEquals("0", order("P20240301002").get("state").getAsString());
    }

    @Test
    public void eachOutsidePaymentIsRoutedToItsServiceAndEndsUnpaid() {
        // Alipay answers "cancelled": the order's failure page opens.
        PayActivity activity = pay("P20240301001", "25", false);
        choose(activity, R.id.rb_pay_alipay);
        TestBackend.await(() -> activity.isFinishing());
        assertEquals(H5Utils.getH5Url(FAIL), openedPage());

        // A repeated payment that fails only closes the screen.
        PayActivity again = pay("P20240301001", "25", true);
        // The same order with payAgain true.
        choose(again, R.id.rb_pay_alipay);
        TestBackend.await(() -> again.isFinishing());
        // No intent with a "url" extra was started, so no result page opened.
        assertNull(openedPage());

        // WeChat Pay needs WeChat; its answer comes back through WXPayEntryActivity.
        PayActivity wx = pay("P20240301001", "25", false);
        choose(wx, R.id.rb_pay_wechat);
        // Without WeChat the tap only shows this toast and starts nothing.
        assertEquals(wx.getString(R.string.please_install_wechat_to_pay), LatestToast.text());
        // With wechat.installed set to true, the second tap below leads to a started
        // WXPayEntryActivity instead of the toast.
        System.setProperty("wechat.installed", "true");
        // Only pay is pressed again; the WeChat option is still selected from the first choose.
        wx.findViewById(R.id.tv_order_pay).performClick();
        Intent[] answer = new Intent[1];
        // A one-element array lets the lambda store the intent, and the assignment inside the
        // condition ends the wait at the first started activity.
        TestBackend.await(() -> (answer[0] = app.getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Building WXPayEntryActivity with that intent lets it handle the answer and finish; the
        // pay screen then finishes and opens the failure page.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get().isFinishing());
        assertTrue(wx.isFinishing());
        assertEquals(H5Utils.getH5Url(FAIL), openedPage());

        // UnionPay reports back with a "cancel" result.
        PayActivity union = pay("P20240301001", "25", false);
        TextView unionPay = union.findViewById(R.id.rb_pay_unionpay);
        // The UnionPay option shows its offer text once its data has loaded, so the test waits for
        // that before choosing it.
        TestBackend.await(() -> unionPay.getText().toString().contains("5 off orders over 50"));
        choose(union, R.id.rb_pay_unionpay);
        ShadowActivity shadow = shadowOf(union);
        Intent[] upPay = new Intent[1];
        // Polls activities started for result and discards any that are not aimed at
        // UPPayStandInActivity, until that one appears.
        TestBackend.await(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && UPPayStandInActivity.class.getName().equals(next.intent.getComponent().getClassName())) upPay[0] = next.intent;
            return upPay[0] != null;
        });
        // Runs UPPayStandInActivity on a copy of the request and hands its result code and data
        // back to the pay screen through receiveResult, as the system would.
        Activity standIn = Robolectric.buildActivity(UPPayStandInActivity.class, new Intent(upPay[0])).setup().get();
        shadow.receiveResult(upPay[0], shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        assertTrue(union.isFinishing());
        assertEquals(H5Utils.getH5Url(FAIL), openedPage());
        // The cancelled UnionPay payment leaves the order unpaid.
        assertEquals("0", order("P20240301001").get("state").getAsString());
    }
}
