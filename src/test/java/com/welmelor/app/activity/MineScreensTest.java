/*
 * Builds each "mine" screen directly with Robolectric while the same account is logged in, acts on
 * its views, and then checks the change both on screen and in the back end's records. Back-end
 * replies arrive asynchronously, so every step that depends on one waits on a condition before
 * asserting. The profile test hands the nickname screen's result back to the profile screen by
 * hand, and the room test walks one popup list through building, unit and room in turn.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.ui.SingleDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "mine" screens against the back-end stand-in: profile, nickname, password, feedback, about
 * and room binding.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Back end for the current test; feedback rows are read back from its tables.
     */
    private BackendServer server;
    /**
     * Server-side record of the logged-in account, read after each action to confirm what reached
     * the server.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        user = TestSession.login(server, "13800000001");
    }

    /**
     * Reads the value text of a profile row, held in that row's tv_attr view.
     */
    private static String attr(Activity activity, int item) {
        return ((TextView) activity.findViewById(item).findViewById(R.id.tv_attr)).getText().toString();
    }

    @Test
    public void profileChangesGenderAndNickname() {
        Activity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        // The account starts out as female.
        assertEquals("Female", attr(person, R.id.item_gender));

        person.findViewById(R.id.item_gender).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The gender dialog's buttons live in its window, so they are looked up there.
        dialog.getWindow().findViewById(R.id.tv_men).performClick();
        // The server stores the male choice as gender "0", and the row text updates only after
        // that reply.
        TestBackend.await(() -> "0".equals(user.get("gender").getAsString()));
        TestBackend.await(() -> "Male".equals(attr(person, R.id.item_gender)));

        person.findViewById(R.id.item_nickname).performClick();
        // The nickname screen is started for a result; the test builds it from that same intent
        // because Robolectric does not launch it.
        Intent edit = shadowOf(person).getNextStartedActivityForResult().intent;
        Activity nickname = Robolectric.buildActivity(ModifyNicknameActivity.class, edit).setup().get();
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Neighbour Li");
        nickname.findViewById(R.id.btn_confirm).performClick();
        // The nickname screen finishes only after the server accepts the new name.
        TestBackend.await(nickname::isFinishing);
        assertEquals("Neighbour Li", user.get("nickName").getAsString());
        // Hands the nickname screen's result intent back to the profile screen, which then shows
        // the new name.
        shadowOf(person).receiveResult(edit, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        assertEquals("Neighbour Li", attr(person, R.id.item_nickname));
    }

    @Test
    public void firstPasswordIsSetWithoutTheOldOne() throws Exception {
        user.addProperty("setPwd", "0");
        // isSetPwd puts the screen in first-password mode, which hides the old-password field.
        Intent intent = new Intent().putExtra("isSetPwd", true);
        Activity pwd = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        assertEquals(View.GONE, pwd.findViewById(R.id.ll_old_pwd).getVisibility());
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("garden88");
        ((EditText) pwd.findViewById(R.id.et_pwd_confirm)).setText("garden88");
        pwd.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(pwd::isFinishing);
        // Setting a first password flips setPwd to "1" on the server.
        assertEquals("1", user.get("setPwd").getAsString());
        // the stand-in keeps the password's MD5
        String md5 = String.format("%032X", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("garden88".getBytes("UTF-8"))));
        // The stored value is the MD5 of "garden88" as 32 upper-case hex digits, zero-padded by
        // the %032X format.
        assertEquals(md5, user.get("pwd").getAsString());
    }

    @Test
    public void feedbackReachesTheServer() {
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("The lift in Building 1 is slow");
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        // the screen stays open until the server has the note
        assertFalse(suggest.isFinishing());
        TestBackend.await(suggest::isFinishing);
        // Exactly one feedback row was stored, carrying the typed text.
        assertEquals(1, server.table("feedback").size());
        assertEquals("The lift in Building 1 is slow",
                server.table("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aboutOffersANewerVersion() {
        // appvr 2 makes the about screen show its update marker and offer the update on tap.
        server.state.getAsJsonObject("appUpdate").addProperty("appvr", "2");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestBackend.await(() -> about.findViewById(R.id.tv_update).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.rl_update).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof SingleDialog);
        SingleDialog dialog = (SingleDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the update's description from the server.
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Taps the row of the room picker whose name is given. */
    private static void pick(ListView lv, String name) {
        // Builds each row through the adapter, matches its text1 label, and clicks that row; the
        // same list is reused for each level.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test when no row has that name, rather than silently tapping nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void roomIsBoundThroughBuildingUnitAndRoom() {
        Activity bind = Robolectric.buildActivity(BindRoomActivity.class).setup().get();
        bind.findViewById(R.id.item_bindroom_select).performClick();
        TestBackend.await(() -> shadowOf(bind.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(bind.getApplication()).getLatestPopupWindow();
        ListView lv = popup.getContentView().findViewById(R.id.lv);
        // The first level lists two buildings.
        assertEquals(2, lv.getAdapter().getCount());
        pick(lv, "Building 1");
        pick(lv, "Unit 1");
        // Picking building, unit and room in turn in the same list ends with room 102, which binds
        // it.
        pick(lv, "102");
        TestBackend.await(bind::isFinishing);
        assertEquals(102, user.get("roomId").getAsInt());
        // Binding also updates the cached user, not only the server record.
        assertEquals(102, SessionCache.get().getUser().getRoomId());
        assertTrue(!popup.isShowing());
    }
}
