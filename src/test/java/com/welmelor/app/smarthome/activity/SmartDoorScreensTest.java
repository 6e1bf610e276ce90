/*
 * Drives the door-lock screens in Robolectric against a BackendServer signed in through
 * UHomeTesting, and checks both the views and the server's JSON for the lock. Each test opens
 * screens with lockExtras (gateway HOST, lock LOCK), clicks views or dialog rows, then polls with
 * await or awaitRows because the screens load and save asynchronously. The temporary-password test
 * runs add, list, edit and delete in sequence against one tempKeys array on the server, so each
 * step relies on the state the one before left there. tearDown closes the screens opened through
 * Screens after each test.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.wulian.ui.WulianRenameDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.testing.Screens;
import com.welmelor.common.okhttp.convert.JsonConvert;

import com.brirolor.smarthome.bean.SmartDoorTempPwd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.welmelor.app.smarthome.activity.UHomeTesting.awaitRows;
import static com.welmelor.app.smarthome.activity.UHomeTesting.intent;
import static com.welmelor.app.smarthome.activity.UHomeTesting.lock;
import static com.welmelor.app.smarthome.activity.UHomeTesting.lockExtras;
import static com.welmelor.app.smarthome.activity.UHomeTesting.pick;
import static com.welmelor.app.smarthome.activity.UHomeTesting.tempKeys;
import static com.welmelor.app.smarthome.activity.UHomeTesting.toast;
import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gateway's door lock: its keys (rename), temporary passwords (add, modify, delete) and open
 * records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDoorScreensTest {
    /**
     * Replaced in setUp for each test; tests read and change its state through UHomeTesting
     * helpers such as tempKeys and lock.
     */
    private BackendServer server;

    /**
     * Closes the screens opened through Screens, so activities from one test don't linger into the
     * next.
     */
    @org.junit.After
    public void tearDown() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // signIn also sets the session user and clears the saved infrared gateway before any
        // screen is opened.
        server = UHomeTesting.signIn();
    }

    /**
     * Reads a view's text by id; fails with a ClassCastException if the view is not a TextView, or
     * a NullPointerException if the id is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void keyIsRenamedFromTheList() {
        Activity a = Screens.open(SmartDoorKeyActivity.class, intent(SmartDoorKeyActivity.class, lockExtras())).get();
        ListView lv = a.findViewById(R.id.lv_smart_door);
        // The list must hold both key rows before row 1 is used below.
        awaitRows(lv, 2);

        // With a null convertView the adapter builds a new row view; clicking its edit control
        // opens the rename dialog, which ShadowDialog then returns as the latest dialog.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_door_key_edit).performClick();
        WulianRenameDialog dialog = (WulianRenameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_rename)).setText("Grandma");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();

        // The new label shows only after the server round trip and the list refresh, so it is
        // polled instead of asserted at once.
        await(() -> "Grandma".equals(((TextView) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.tv_door_key_label)).getText().toString()));
    }

    @Test
    public void tempPasswordIsAddedModifiedAndDeleted() {
        // Add: 6 digits, half an hour, 3 uses, starting now.
        ActivityController<SmartDoorAddTempKeyActivity> add = Screens.open(SmartDoorAddTempKeyActivity.class,
                intent(SmartDoorAddTempKeyActivity.class, lockExtras()));
        Activity a = add.get();
        ((EditText) a.findViewById(R.id.et_temp_pwd)).setText("246810");
        // pick(0) takes the first effective-time row; the effectiveTime assertion below ties that
        // row to 30.
        a.findViewById(R.id.item_effective_time).performClick();
        pick(0);
        // pick(2) takes the third count row, stored as effectiveNum 3.
        a.findViewById(R.id.item_effective_count).performClick();
        pick(2);
        a.findViewById(R.id.btn_confirm).performClick();
        // Confirm sends the password to the server and the screen finishes once that succeeds, so
        // the test polls for isFinishing.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The delete step below sets effectTime on this same object to move the password's start
        // an hour ahead.
        JsonObject added = tempKeys(server).get(0).getAsJsonObject();
        assertEquals(30, added.get("effectiveTime").getAsInt());
        assertEquals(3, added.get("effectiveNum").getAsInt());

        // The list shows it in force; a tap opens it for editing.
        SmartDoorTempKeyActivity list = Screens.open(SmartDoorTempKeyActivity.class,
                intent(SmartDoorTempKeyActivity.class, lockExtras())).get();
        ListView lv = list.findViewById(R.id.lv_smart_door);
        // Row 0 is the password just added; its start was now, so its state text contains the
        // effecting string.
        awaitRows(lv, 1);
        assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_temp_key_state)).getText()
                .toString().contains(list.getString(R.string.effecting)));
        // Clicking the row starts the edit screen; Robolectric only records the started intent, so
        // its extras are used to open the screen by hand.
        lv.getAdapter().getView(0, null, lv).performClick();
        Bundle extras = shadowOf(list).getNextStartedActivity().getExtras();
        Activity edit = Screens.open(SmartDoorAddTempKeyActivity.class,
                intent(SmartDoorAddTempKeyActivity.class, extras)).get();
        // The edit screen fills its field from those extras.
        assertEquals("246810", text(edit, R.id.et_temp_pwd));
        ((EditText) edit.findViewById(R.id.et_temp_pwd)).setText("135790");
        edit.findViewById(R.id.btn_confirm).performClick();
        await(edit::isFinishing);
        // The changed password is what the server now holds at index 0.
        assertEquals("135790", tempKeys(server).get(0).getAsJsonObject().get("tempPWD").getAsString());

        // Delete: offered for a password not yet in force, after confirming.
        added.addProperty("effectTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 3600_000)));
        // Stands in for the edit screen returning RESULT_OK so the list reloads and sees the start
        // moved 3600_000 ms (one hour) ahead; the yyyy/MM/dd HH:mm:ss format matches the strings
        // the server holds.
        list.onActivityResult(SmartDoorTempKeyActivity.REQUEST_TEMP_KEY, Activity.RESULT_OK, null);
        // Polled because the reload is asynchronous; the delete icon becoming VISIBLE shows the
        // refreshed row saw the future start.
        await(() -> lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_temp_key_delete).getVisibility() == android.view.View.VISIBLE);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_temp_key_delete).performClick();
        // Deleting asks for confirmation in a dialog; only after its confirm button does the
        // server's array empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        await(() -> tempKeys(server).size() == 0);
    }

    @Test
    public void tempPasswordNeedsSixCharactersATimeAndACount() {
        // Confirm checks the fields in order: password length, then time, then count, each failure
        // showing its own toast and leaving the screen open.
        Activity a = Screens.open(SmartDoorAddTempKeyActivity.class,
                intent(SmartDoorAddTempKeyActivity.class, lockExtras())).get();
        EditText pwd = a.findViewById(R.id.et_temp_pwd);
        // Five characters fails the six-character rule.
        pwd.setText("12345");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.please_input_6_pwd), toast());
        pwd.setText("123456");
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.please_select_effective_time), toast());
        a.findViewById(R.id.item_effective_time).performClick();
        // pick(3) sets a time, so only the count is left missing.
        pick(3);
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(a.getString(R.string.please_select_effective_count), toast());
        // Nothing reached the server: the screen is still open and tempKeys is empty.
        assertFalse(a.isFinishing());
        assertEquals(0, tempKeys(server).size());
    }

    @Test
    public void editingAPasswordWhoseStartHasPassedStartsItNow() {
        // Seeds a password with a start in the past; the same JSON goes to the server and,
        // converted to SmartDoorTempPwd, into the extras as tempKey.
        JsonObject old = new JsonObject();
        old.addProperty("pwdID", "5");
        old.addProperty("tempPWD", "112233");
        old.addProperty("effectTime", "2020/01/01 08:00:00");
        old.addProperty("effectiveTime", 120);
        old.addProperty("effectiveNum", 1);
        old.addProperty("state", 3);
        // deepCopy keeps the server's stored entry separate from old, which is serialized below
        // for the extras.
        tempKeys(server).add(old.deepCopy());
        Bundle extras = lockExtras();
        extras.putSerializable("tempKey", JsonConvert.fromJson(old.toString(), SmartDoorTempPwd.class));
        Activity edit = Screens.open(SmartDoorAddTempKeyActivity.class,
                intent(SmartDoorAddTempKeyActivity.class, extras)).get();
        // Confirming with no field changed still sends the password back to the server.
        edit.findViewById(R.id.btn_confirm).performClick();
        await(edit::isFinishing);
        String start = tempKeys(server).get(0).getAsJsonObject().get("effectTime").getAsString();
        // The start must be no earlier than one minute ago at minute precision: yyyy/MM/dd HH:mm
        // strings sort like times, and the stored string with seconds compares at least equal to
        // its own minute prefix. E.g. at 10:05:30 the bound ends in 10:04, and a stored start
        // ending in 10:05:31 compares greater.
        assertTrue(start.compareTo(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() - 60_000))) >= 0);
        // The 120 duration is kept; only the start moves.
        assertEquals(120, tempKeys(server).get(0).getAsJsonObject().get("effectiveTime").getAsInt());
    }

    @Test
    public void openRecordsAreListed() {
        Activity a = Screens.open(SmartDoorMsgActivity.class, intent(SmartDoorMsgActivity.class, lockExtras())).get();
        ListView lv = a.findViewById(R.id.lv_smart_door_msg);
        // The expected row count follows the size of the lock's records array on the server.
        awaitRows(lv, lock(server).getAsJsonArray("records").size());
        assertEquals("Dad", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_smart_msg_title)).getText().toString());
    }
}
