package com.welmelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmelor.app.R;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart door locks: the list with its delete and edit buttons, the unlock keypad, the add form with
 * its manufacturer and model pickers, and the edit form, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDoorTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestSession.login(server, "13800000001");
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Screens.open(type, intent).get();
    }

    /** The next screen the activity started, opened as the system would. */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static View row(ListView lv, int position) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    private static void awaitRequest() {
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof LoadingDialog && !d.isShowing();
        });
    }

    private SmartDoorListActivity openList() {
        SmartDoorListActivity list = open(SmartDoorListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_smart);
        TestBackend.await(() -> lv.getAdapter().getCount() == 2);
        return list;
    }

    private static void press(GridView keys, String digits) {
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, position, position);
        }
        keys.performItemClick(null, 11, 11);
    }

    @Test
    public void aRowOpensTheKeypadWhichUnlocksOnlyWithTheLocksPassword() {
        SmartDoorListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv_smart);
        assertEquals("Front door", ((TextView) row(lv, 0).findViewById(R.id.tv_smart_door_name)).getText().toString());
        shadowOf(lv).performItemClick(0);
        SmartDoorPwdActivity pwd = next(list, SmartDoorPwdActivity.class);
        GridView keys = pwd.findViewById(R.id.gv_num_keybord);
        TextView shown = pwd.findViewById(R.id.tv_smart_door_pwd);

        press(keys, "135791");
        awaitRequest();
        assertFalse(pwd.isFinishing());
        assertEquals("135791", shown.getText().toString());

        keys.performItemClick(null, 9, 9);
        assertEquals("", shown.getText().toString());
        press(keys, "135790");
        TestBackend.await(pwd::isFinishing);
    }

    @Test
    public void addPicksTheManufacturerThenOneOfItsModelsAndSaves() {
        SmartDoorAddActivity add = open(SmartDoorAddActivity.class, null);
        TextView factory = add.findViewById(R.id.tv_smart_door_add_factory);
        TextView type = add.findViewById(R.id.tv_smart_door_add_type);
        // no model list before a manufacturer is chosen
        add.findViewById(R.id.rl_smart_door_add_type).performClick();
        assertNull(shadowOf(add).peekNextStartedActivity());

        add.findViewById(R.id.rl_smart_door_add_factory).performClick();
        TestBackend.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        SmartDoorSelectActivity factories = next(add, SmartDoorSelectActivity.class);
        ListView lv = factories.findViewById(R.id.lv);
        assertEquals("Harbor Security", ((TextView) row(lv, 1).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(lv).performItemClick(0);
        assertTrue(factories.isFinishing());
        assertEquals("Keystone Locks", factory.getText().toString());

        add.findViewById(R.id.rl_smart_door_add_type).performClick();
        TestBackend.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        SmartDoorSelectActivity types = next(add, SmartDoorSelectActivity.class);
        ListView models = types.findViewById(R.id.lv);
        assertEquals(2, models.getAdapter().getCount());
        shadowOf(models).performItemClick(1);
        assertEquals("KS-200 Fingerprint", type.getText().toString());

        ((EditText) add.findViewById(R.id.et_smart_door_add_name)).setText("Garage");
        ((EditText) add.findViewById(R.id.et_smart_door_add_gateway)).setText("GW0000246810");
        ((EditText) add.findViewById(R.id.et_smart_door_add_encoding)).setText("LK-0003");
        assertEquals("246810", ((EditText) add.findViewById(R.id.et_smart_door_add_pwd)).getText().toString());
        add.findViewById(R.id.btn_smart_door_add).performClick();
        TestBackend.await(add::isFinishing);
        JsonObject saved = server.find("smartDoors", "wg", "GW0000246810");
        assertEquals("12", saved.get("typeId").getAsString());
        assertEquals("246810", saved.get("pwd").getAsString());
    }

    @Test
    public void aManufacturerWithOneModelGetsItWithoutAPicker() {
        SmartDoorAddActivity add = open(SmartDoorAddActivity.class, null);
        add.findViewById(R.id.rl_smart_door_add_factory).performClick();
        TestBackend.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        SmartDoorSelectActivity factories = next(add, SmartDoorSelectActivity.class);
        shadowOf((ListView) factories.findViewById(R.id.lv)).performItemClick(1);

        add.findViewById(R.id.rl_smart_door_add_type).performClick();
        TextView type = add.findViewById(R.id.tv_smart_door_add_type);
        TestBackend.await(() -> type.getText().length() > 0);
        assertEquals("HS Classic", type.getText().toString());
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void editKeepsThePasswordUnlessTheOldOneIsRight() {
        SmartDoorListActivity list = openList();
        row(list.findViewById(R.id.lv_smart), 0).findViewById(R.id.iv_smart_door_modify).performClick();
        SmartDoorModifyActivity modify = next(list, SmartDoorModifyActivity.class);
        assertEquals("GW0000135790", ((TextView) modify.findViewById(R.id.tv_smart_door_modify_gateway)).getText().toString());
        EditText oldPwd = modify.findViewById(R.id.et_smart_door_modify_old_pwd);
        ((EditText) modify.findViewById(R.id.et_smart_door_modify_new_pwd)).setText("112233");

        oldPwd.setText("000000");
        modify.findViewById(R.id.btn_smart_door_modify).performClick();
        awaitRequest();
        assertFalse(modify.isFinishing());
        assertEquals("135790", server.find("smartDoors", "id", "1").get("pwd").getAsString());

        oldPwd.setText("135790");
        modify.findViewById(R.id.btn_smart_door_modify).performClick();
        TestBackend.await(modify::isFinishing);
        assertEquals("112233", server.find("smartDoors", "id", "1").get("pwd").getAsString());
    }

    @Test
    public void deleteAsksThenRemovesTheLockAndTheListReloads() {
        SmartDoorListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv_smart);
        row(lv, 0).findViewById(R.id.iv_smart_door_delete).performClick();
        PublicDialog confirm = (PublicDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        TestBackend.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Back door", ((TextView) row(lv, 0).findViewById(R.id.tv_smart_door_name)).getText().toString());
        assertNull(server.find("smartDoors", "id", "1"));
    }
}
