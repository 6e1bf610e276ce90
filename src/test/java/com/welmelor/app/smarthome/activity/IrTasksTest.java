/*
 * Drives the timed-task and peripheral screens against a fresh gateway simulator for each test.
 * The tests check both the screen's list and what the gateway itself holds. `gatewayState` reads
 * the gateway's alarm and device-list replies at fixed byte offsets and joins them into one
 * string. A single string comparison can then be polled with `await`, because the screen's changes
 * reach the gateway in separate packets.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.gateway.GatewaySimulator;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.welmelor.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;

/**
 * Timed tasks, and peripherals with their alarm settings, kept by the IR gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrTasksTest {
    /**
     * Builds the query packets the test sends past the screen, straight to the gateway.
     */
    private final UDPProtocol protocol = new UDPProtocol();
    private GatewaySimulator gateway;

    @Before
    public void setUp() throws Exception {
        gateway = IrTesting.start();
    }

    @After
    public void tearDown() {
        IrTesting.stop(gateway);
    }

    /**
     * Reads a text view from a freshly built row, so it always shows the adapter's current data.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** What the gateway holds for its first peripheral: ID, entry and alarm delays, scene flag, name */
    private String gatewayState() {
        try {
            // Both queries go from the test's own socket, so they do not disturb the screen's
            // exchange with the gateway.
            byte[] alarm = IrTesting.ask(protocol.getalarm(IrTesting.ID, SmartConfigs.password));
            byte[] devices = IrTesting.ask(protocol.getDeviceList(SmartConfigs.password, 0, IrTesting.ID, 0));
            // Four ints at offsets 20 to 32 of the alarm reply, then 16 bytes of GBK name at
            // offset 40 of the device list; `trim` drops the padding after the name.
            return ByteConvert.getInt(alarm, 20) + " " + ByteConvert.getInt(alarm, 24) + " " + ByteConvert.getInt(alarm, 28)
                    + " " + ByteConvert.getInt(alarm, 32) + " " + new String(devices, 40, 16, "GBK").trim();
        } catch (IOException e) {
            // Wrapped unchecked so `gatewayState` needs no throws clause and can run inside the
            // `await` condition.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void taskIsAddedWithItsWeekdaysListedAndDeleted() throws Exception {
        IrTesting.ask(protocol.alterScene(SmartConfigs.password, 0, 1, "Evening", IrTesting.ID));
        TimedTaskActivity a = IrTesting.open(TimedTaskActivity.class,
                IrTesting.intent(TimedTaskActivity.class, true));
        // The add dialog offers scenes from `SmartConfigs.scenes`, so the test waits until the
        // screen has loaded them.
        await(() -> SmartConfigs.scenes.size() == 1);
        a.findViewById(R.id.right_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker time = dialog.findViewById(R.id.timePicker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        ((CheckBox) dialog.findViewById(R.id.cbMonday)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbFriday)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbOpen)).setChecked(true);
        // Confirms the dialog without typing; the time and checkboxes are already set.
        IrTesting.confirm(0, null);
        ListView list = a.findViewById(R.id.listTimedTask);
        await(() -> list.getAdapter().getCount() == 1);
        // The hour is zero-padded to two digits and followed by two spaces and the scene name.
        assertEquals("07:30  Evening", text(list, 0, R.id.tv_smart_msg_title));
        // Friday comes before Monday although Monday was checked first, so the order is the
        // screen's own, and the enabled state is appended last.
        assertEquals(a.getString(R.string.friday) + " " + a.getString(R.string.monday) + " " + a.getString(R.string.on),
                text(list, 0, R.id.tv_smart_msg_time));

        // Deleting is reached by a long press, invoked directly with a null view at position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        IrTesting.confirm(0, null);
        await(() -> list.getAdapter().getCount() == 0);
        // After deletion the gateway's task reply holds 0 in the int at offset 16.
        assertEquals(0, ByteConvert.getInt(IrTesting.ask(protocol.getTask(SmartConfigs.password, IrTesting.ID)), 16));
    }

    @Test
    public void pairedPeripheralIsListedRenamedAndGetsItsAlarmDelays() throws Exception {
        PeripheralAddActivity a = IrTesting.open(PeripheralAddActivity.class,
                IrTesting.intent(PeripheralAddActivity.class, true));
        ListView list = a.findViewById(R.id.listPeripheral);
        // Starts registration mode on the gateway.
        a.findViewById(R.id.right_rl).performClick();
        // registration mode: the next sensor that reports in joins
        int door = -1;
        // Tries at most 100 times, 20 ms apart (about two seconds), since `pair` returns a
        // negative ID until the gateway accepts a new sensor; `door` stays -1 if it never does.
        for (int i = 0; i < 100 && door < 0; i++) {
            Thread.sleep(20);
            door = gateway.pair(1, 15, "Door");
        }
        // Waits on both the list and the alarm cache, which are filled separately.
        await(() -> list.getAdapter().getCount() == 1 && SmartConfigs.alarmDevInfos.size() == 1);
        assertEquals("Door", text(list, 0, R.id.txtIrName));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnIrModify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtArmingDelay)).setText("5");
        ((TextView) dialog.findViewById(R.id.edtAlarmDelay)).setText("30");
        ((CheckBox) dialog.findViewById(R.id.chkTouchScene)).setChecked(true);
        IrTesting.confirm(R.id.edtName, "Front door");
        // the list shows the new values at once; the gateway has them when it has taken both packets
        String paired = door + " 5000 30000 1 Front door";
        // The typed delays 5 and 30 reach the gateway as 5000 and 30000, the checked box as 1, and
        // the new name replaces "Door" only after both packets have been handled.
        await(() -> "Front door".equals(text(list, 0, R.id.txtIrName)) && paired.equals(gatewayState()));
    }
}
