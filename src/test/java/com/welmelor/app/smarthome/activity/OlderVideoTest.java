/*
 * Tests the older video screens by playing the far side of each connection: the simulated P2P
 * camera backend, the QR scanner result, and a LAN terminal on loopback sockets. Camera adds and
 * deletes are checked through the video list that the screens store as JSON in `SessionCache`.
 * Screens opened from another screen are started from that screen's recorded intent, so their
 * extras are kept. There is no shared setup; `@After` closes whatever screens a test left open.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.activity.SmartVideoCloudActivity;
import com.welmelor.app.activity.SmartVideoHomeActivity;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.smarthome.entity.P2PCamera;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UDPService;
import com.welmelor.app.smarthome.udp.UDPSocket;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.utils.SessionCache;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older video screens: adding a P2P camera found on the LAN or by QR code, the video home
 * grid opening live video over the TUTK stand-in, editing and deleting from the grid, and the
 * LAN terminal video over UDP and TCP (the test plays the terminal).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVideoTest {
    @After
    public void closeScreens() {
        // Closes every screen opened through `Screens`, including ones a failed test left behind.
        Screens.closeAll();
    }


    /**
     * Parses the stored JSON list back into `Equipment`, showing what the add and delete actually
     * saved.
     */
    private static List<Equipment> cachedVideos() {
        return JsonConvert.fromJson(SessionCache.get().getSmartVideoList(), new TypeToken<List<Equipment>>() {
        }.getType());
    }

    /**
     * Takes the next activity `from` started (Robolectric removes it from the queue), checks its
     * class, and opens it with that same intent.
     */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.open(type, intent).get();
    }

    @Test
    public void aCameraFoundOnTheLanIsAddedWatchedLiveThenDeleted() {
        VideoAddModifyActivity add = Screens.open(VideoAddModifyActivity.class).get();
        // A new camera has nothing to delete, so the button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.btnDelete).getVisibility());
        add.findViewById(R.id.btnVideoLocal).performClick();
        // The LAN search shows its results in the latest alert dialog; exactly one camera is
        // expected.
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ListView found = search.findViewById(R.id.listLocalList);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // Picking a result closes the dialog and copies the UID into the form.
        assertFalse(search.isShowing());
        assertEquals("SIMCAMERA00000000001", ((EditText) add.findViewById(R.id.edtVideoUID)).getText().toString());
        ((EditText) add.findViewById(R.id.edtVideoName)).setText("Porch");
        ((EditText) add.findViewById(R.id.edtVideoPwd)).setText("888888");
        add.findViewById(R.id.btnConfirm).performClick();
        // Confirming saves and closes the add screen; the stored entry's pid is then checked.
        assertTrue(add.isFinishing());
        assertEquals("34", cachedVideos().get(0).getPid());

        SmartVideoHomeActivity home = Screens.open(SmartVideoHomeActivity.class).get();
        GridView grid = home.findViewById(R.id.gridVideo);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        LiveviewActivity live = next(home, LiveviewActivity.class);
        // The live screen's progress dialog is read directly; it is created and dismissed by the
        // time the session is connected.
        TestBackend.await(() -> live.progressDialog != null && !live.progressDialog.isShowing());
        assertTrue(live.camera.isSessionConnected());
        // mirror, flip, then mirror again leaves the picture flipped only (modes 2, 3, 1)
        List<Byte> modes = new java.util.ArrayList<>();
        // Replaces the camera with one that records byte 4 of each IO control payload, so the flip
        // commands are checked without a network.
        live.camera = new P2PCamera("Porch", "SIMCAMERA00000000001", "admin", "888888") {
            @Override
            public void sendIOCtrl(int channel, int type, byte[] data) {
                modes.add(data[4]);
            }
        };
        for (int id : new int[]{R.id.btnAdjustLeftRight, R.id.btnAdjustUpDown, R.id.btnAdjustLeftRight}) {
            live.findViewById(id).performClick();
        }
        assertEquals(java.util.Arrays.asList((byte) 2, (byte) 3, (byte) 1), modes);

        // A long press on the grid item opens the edit screen for that camera.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        VideoAddModifyActivity edit = next(home, VideoAddModifyActivity.class);
        assertEquals("Porch", ((EditText) edit.findViewById(R.id.edtVideoName)).getText().toString());
        // Delete asks for confirmation in an alert dialog before removing the stored entry.
        edit.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(edit.isFinishing());
        assertTrue(cachedVideos().isEmpty());
    }

    @Test
    public void aScannedCodeFillsTheUid() {
        VideoAddModifyActivity add = Screens.open(VideoAddModifyActivity.class).get();
        // Scanning starts the capture screen; its result is fed back below through
        // `receiveResult`.
        add.findViewById(R.id.btnVideoScan).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(com.zxing.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text travels in the `result` extra and ends up in the UID field.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "CAMUID0000000000042"));
        assertEquals("CAMUID0000000000042", ((EditText) add.findViewById(R.id.edtVideoUID)).getText().toString());
    }

    @Test
    public void theCommunityCameraPageOpensEmpty() {
        SmartVideoCloudActivity cloud = Screens.open(SmartVideoCloudActivity.class).get();
        GridView grid = cloud.findViewById(R.id.gridVideo);
        assertEquals(0, grid.getAdapter().getCount());
        // a pull to refresh closes its header again
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // Presses at y 0, drags to y 600 and releases, at x 10 and with zero times, enough to
            // pull the header down.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        View header = ((ViewGroup) cloud.findViewById(R.id.refreshable_GridView)).getChildAt(0);
        // Just after release the header sits at margin 0, fully shown; polling then waits for it
        // to slide back above the grid.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        TestBackend.await(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin < 0);
    }

    @Test
    public void lanTerminalVideoIsRequestedStreamedAndHungUp() throws Exception {
        // Port 0 picks free ports on loopback, so each run uses its own; the TCP backlog is 1,
        // since the app opens one stream.
        try (DatagramSocket terminal = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
             ServerSocket video = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Timeouts make a missing packet or connection fail the test instead of hanging it.
            terminal.setSoTimeout(5000);
            video.setSoTimeout(5000);
            EquipmentInfo info = new EquipmentInfo();
            info.setIp("127.0.0.1");
            info.setPort(terminal.getLocalPort());
            info.setVideoPort(video.getLocalPort());
            info.setPwd("4321");
            Intent intent = new Intent().putExtra("equipInfo", info).putExtra("videoType", LocalShowVideo.VIDEO_TYPE_LOCAL);
            LocalShowVideo show = Screens.open(LocalShowVideo.class, intent).get();
            // the screen starts the intercom service, whose endpoint carries the UDP packets
            Robolectric.buildService(UDPService.class, shadowOf(show).getNextStartedService()).create();
            // The service keeps its UDP endpoint in a private static field; the test waits for it,
            // so the packets below have a socket to go through.
            Field endpoint = UDPSocket.class.getDeclaredField("sSocket");
            endpoint.setAccessible(true);
            TestBackend.await(() -> {
                try {
                    return endpoint.get(null) != null;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            SurfaceView surface = show.findViewById(R.id.surface);
            // Robolectric never creates a real surface, so each registered callback is told it was
            // created; this starts the video request and shows the waiting prompt.
            for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
            }
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());

            // the video request, with the terminal's password
            DatagramPacket request = new DatagramPacket(new byte[512], 512);
            terminal.receive(request);
            // The request is little-endian: packet type at offset 8, call kind at 12, and the
            // 4-byte password at 16.
            ByteBuffer in = ByteBuffer.wrap(request.getData(), 0, request.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(PackType.TP_CALL.getValue(), in.getInt(8));
            assertEquals(UDPProtocol.CALL_VIDEO, in.getInt(12));
            assertEquals("4321", new String(request.getData(), 16, 4, "UTF-8"));

            // accepted: the app opens the TCP stream and stops waiting once data comes
            ByteBuffer answer = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
            // A 92-byte little-endian reply: length 92, 0, `TP_CALL`, 0, then 1 written at
            // absolute offset 88, which leaves the buffer position unchanged.
            answer.putInt(92).putInt(0).putInt(PackType.TP_CALL.getValue()).putInt(0).putInt(88, 1);
            terminal.send(new DatagramPacket(answer.array(), 92, request.getSocketAddress()));
            // Accepting the answer makes the app open its TCP stream to the video port.
            Socket stream = video.accept();
            OutputStream out = stream.getOutputStream();
            // Any bytes arriving on the stream end the wait, so the prompt closes.
            out.write(new byte[]{6, 0, 1, 2, 3, 4});
            out.flush();
            TestBackend.await(() -> !prompt.isShowing());

            // the terminal ends the stream: the app hangs up and closes
            stream.close();
            DatagramPacket hangup = new DatagramPacket(new byte[512], 512);
            terminal.receive(hangup);
            // The hangup carries a relay header, so the call kind sits at `RELAY_HEAD_LEN + 12`
            // instead of 12.
            ByteBuffer relayed = ByteBuffer.wrap(hangup.getData()).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(UDPProtocol.CALL_HANGUP, relayed.getInt(UDPProtocol.RELAY_HEAD_LEN + 12));
            // After hanging up the screen finishes itself.
            TestBackend.await(show::isFinishing);
        }
    }
}
