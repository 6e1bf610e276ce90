/*
 * Drives the camera list and live view under Robolectric against a back end started fresh for each
 * test, with the session account set before any screen opens. The list helpers open
 * CameraListActivity, wait for laid-out rows, and fill and submit EditCameraDialog. Results are
 * checked in the back end's smartCameras rows for the account. The live-view tests click the first
 * row, take the intent it records, and build PuShunDaCameraActivity from it. They then read
 * private fields by reflection and advance the main looper's clock. Some tests set the tutk.lan
 * and tutk.cameras system properties, and tearDown clears both.
 */
package com.brirolor.p2pcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.p2pcamera.page.cameralist.AreaCameraDialog;
import com.brirolor.p2pcamera.page.cameralist.CameraListActivity;
import com.brirolor.p2pcamera.page.cameralist.EditCameraDialog;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.smarthome.base.SmartAppLifecyclesImpl;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.zxing.CaptureActivity;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static java.util.concurrent.TimeUnit.SECONDS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera jobs against the back-end stand-in and the IOTC stand-in: the camera list (from the
 * smart-home camera tile) with add by UID, QR scan and LAN search, edit and delete; the live view
 * (connect, show, PTZ, snapshot, listen/speak, connection check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraJobsTest {
    /**
     * The same number is stored in SessionCache in setUp and used by cameras() to filter rows, so
     * the two always refer to one account.
     */
    private static final String ACCOUNT = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own back end, so rows added or changed by one test do not reach the
        // next.
        server = TestBackend.start();
        // The smart-home lifecycle setup runs on the Robolectric application before any activity
        // is built, because the screens below depend on it.
        new SmartAppLifecyclesImpl().onCreate(RuntimeEnvironment.getApplication());
        SessionCache.get().setAccount(ACCOUNT);
        // The permissions are granted up front so the scan and snapshot paths find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Dialogs and activities left open by the test are closed here so the next test's
        // ShadowDialog.getLatestDialog() does not see them.
        Screens.closeAll();
        // System properties are process-wide. Without clearing them, the LAN list or the late
        // camera set by one test would still apply in later tests.
        System.clearProperty("tutk.lan");
        System.clearProperty("tutk.cameras");
    }

    // ---------- helpers ----------

    private CameraListActivity openList() {
        // The list is opened by its intent action, as other modules start it. setup() runs the
        // activity through create, start and resume.
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class,
                new Intent("com.brirolor.p2pcamera.cameralist")).setup().get();
        // The account starts with exactly one camera, so a ready list shows one row.
        awaitRows(list, 1);
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.rcv_cameraList);
    }

    /**
     * Both the adapter count and the laid-out child count must reach n, because tests later click
     * getChildAt(i), which exists only once the RecyclerView has laid out that row.
     */
    private static void awaitRows(Activity list, int n) {
        RecyclerView rows = rows(list);
        TestBackend.await(() -> rows.getAdapter().getItemCount() == n && rows.getChildCount() == n);
    }

    private static MToolBar toolBar(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * This returns the most recently shown dialog. The caller must have just opened an
     * EditCameraDialog, or the cast throws ClassCastException.
     */
    private static EditCameraDialog dialog() {
        return (EditCameraDialog) ShadowDialog.getLatestDialog();
    }

    private static EditCameraDialog openAdd(CameraListActivity list) {
        // The toolbar's right button opens the add dialog on the list.
        toolBar(list, R.id.toolBal).getRightBtn().performClick();
        return dialog();
    }

    private static void fill(Dialog d, String name, String uid, String user, String password) {
        ((EditText) d.findViewById(R.id.edt_name)).setText(name);
        ((EditText) d.findViewById(R.id.edt_uid)).setText(uid);
        ((EditText) d.findViewById(R.id.edt_userName)).setText(user);
        ((EditText) d.findViewById(R.id.edt_password)).setText(password);
    }

    private static String text(Dialog d, int id) {
        return ((EditText) d.findViewById(id)).getText().toString();
    }

    /**
     * Rows are returned in the table's order, filtered to ACCOUNT. The tests treat index 0 as the
     * camera the account started with and index 1 as the one just added.
     */
    private List<JsonObject> cameras() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.table("smartCameras")) {
            if (ACCOUNT.equals(e.getAsJsonObject().get("account").getAsString())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared on a
        // superclass throws NoSuchFieldException. The unchecked cast means a wrong T fails only at
        // the caller's use site.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Opens the live view of the list's first camera the way its row does. */
    private PuShunDaCameraActivity openLiveView() {
        return liveView().get();
    }

    /**
     * The controller is returned rather than the activity so a caller can drive pause and resume.
     */
    private ActivityController<PuShunDaCameraActivity> liveView() {
        CameraListActivity list = openList();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is checked and the live view is built from it with exactly the row's extras.
        rows(list).getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PuShunDaCameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PuShunDaCameraActivity.class, intent).setup();
    }

    // ---------- jobs ----------

    @Test
    public void cameraList_fromTheCameraTile_addEditDelete() {
        SmartHomeActivity home = Robolectric.buildActivity(SmartHomeActivity.class).setup().get();
        // The click is repeated on every poll until a start is recorded, because a click made
        // before the home screen has loaded records nothing.
        TestBackend.await(() -> {
            home.findViewById(com.brirolor.smarthome.R.id.vg_camera).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent tile = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks that the tile's intent actually reaches
        // CameraListActivity, not only that it names a class.
        assertEquals(CameraListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tile, 0).activityInfo.name);
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, tile).setup().get();
        awaitRows(list, 1);

        EditCameraDialog add = openAdd(list);
        fill(add, "Garden", "GARDENCAM0000000001", "admin", "123456");
        add.findViewById(R.id.btn_confirm).performClick();
        // A second row appearing and the dialog closing together show the add succeeded. The new
        // UID must then be the account's second stored camera.
        awaitRows(list, 2);
        assertFalse(add.isShowing());
        assertEquals("GARDENCAM0000000001", cameras().get(1).get("cid").getAsString());

        // The edit button on the new row opens a dialog prefilled with that camera's UID, and only
        // the name is changed.
        rows(list).getChildAt(1).findViewById(R.id.vg_edit).performClick();
        EditCameraDialog edit = dialog();
        assertEquals("GARDENCAM0000000001", text(edit, R.id.edt_uid));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Back garden");
        edit.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> "Back garden".equals(cameras().get(1).get("name").getAsString()));

        // Deleting the first row leaves only the renamed camera, now at index 0.
        rows(list).getChildAt(0).findViewById(R.id.vg_edit).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        awaitRows(list, 1);
        assertEquals("Back garden", cameras().get(0).get("name").getAsString());
    }

    @Test
    public void liveView_showsTheCameraSnapshotsAndTalks() throws Exception {
        // Snapshots are written to external storage, so it is marked mounted before the live view
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PuShunDaCameraActivity view = openLiveView();
        MToolBar bar = toolBar(view, R.id.toolBar);
        assertEquals("Front door", bar.getTitle().getText().toString());
        // The private isPlaying flag is polled. A reflection failure is rethrown as AssertionError
        // so the wait fails at once instead of polling until it times out.
        TestBackend.await(() -> {
            try {
                return field(view, "isPlaying");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The activity's log must show a session callback reporting CONNECTION_STATE_CONNECTED.
        assertTrue(ShadowLog.getLogsForTag("PuShunDaCameraActivity").stream()
                .anyMatch(l -> l.msg.equals("receiveSessionInfo: i=" + Camera.CONNECTION_STATE_CONNECTED)));

        // The second right toolbar button takes a snapshot. The file counts as saved once it is
        // handed to the media scanner.
        bar.getRightSecondBtn().performClick();
        TestBackend.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String shot = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The saved file must lie under P2PCameraConfig.dirPath and hold data.
        assertTrue(shot.startsWith(P2PCameraConfig.dirPath) && new File(shot).length() > 0);

        // The talk button's icon flips from voice_on to voice_off on click, and isAudioing becomes
        // true.
        ImageView talk = bar.getRightBtn();
        assertEquals(R.drawable.voice_on, shadowOf(talk.getDrawable()).getCreatedFromResId());
        talk.performClick();
        assertEquals(R.drawable.voice_off, shadowOf(talk.getDrawable()).getCreatedFromResId());
        assertTrue((Boolean) field(view, "isAudioing"));
    }

    // ---------- rules ----------

    @Test
    public void addByUid_duplicateRefusedAndEmptyFieldsSendNothing() {
        CameraListActivity list = openList();
        EditCameraDialog add = openAdd(list);
        // Each row leaves one of name, UID, user and password blank. The UID case is a single
        // space, which the test expects to count as empty.
        String[][] blanks = {
                {"", "NEWCAM", "admin", "1"}, {"Hall", " ", "admin", "1"},
                {"Hall", "NEWCAM", "", "1"}, {"Hall", "NEWCAM", "admin", ""}};
        for (String[] f : blanks) {
            fill(add, f[0], f[1], f[2], f[3]);
            add.findViewById(R.id.btn_confirm).performClick();
            // Any request would show a loading dialog that becomes the latest. Still seeing the
            // add dialog as latest therefore means nothing was sent.
            assertSame(add, ShadowDialog.getLatestDialog());   // no request (it would show its loading dialog)
            assertTrue(add.isShowing());
        }

        // This UID is expected to be already on the account. After the request's loading dialog
        // closes, the add dialog stays open and the account still has one camera.
        fill(add, "Hall", "SIMCAMERA00000000001", "admin", "1");
        add.findViewById(R.id.btn_confirm).performClick();
        assertNotSame(add, ShadowDialog.getLatestDialog());
        TestBackend.await(() -> !loadingShowing());
        assertTrue(add.isShowing());
        assertEquals(1, cameras().size());
    }

    /**
     * This reads the latest dialog only, so it reflects the loading dialog only right after a
     * request has put it on top.
     */
    private static boolean loadingShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void qrScan_reopensTheDialogWithTheScannedUid() {
        CameraListActivity list = openList();
        EditCameraDialog add = openAdd(list);
        // Starting the scan hides the add dialog and launches CaptureActivity.
        add.findViewById(R.id.vg_scan).performClick();
        assertFalse(add.isShowing());
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // A cancelled scan leaves the dialog hidden. Only RESULT_OK with a "result" extra reopens
        // it with that UID.
        shadowOf(list).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(add.isShowing());

        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QRCAM00000000000001"));
        assertTrue(add.isShowing());
        assertEquals("QRCAM00000000000001", text(add, R.id.edt_uid));
        // The scanned UID is passed back unchanged, so the saved cid must be the scanned value.
        fill(add, "Gate", text(add, R.id.edt_uid), "admin", "888888");
        add.findViewById(R.id.btn_confirm).performClick();
        awaitRows(list, 2);
        assertEquals("QRCAM00000000000001", cameras().get(1).get("cid").getAsString());
    }

    @Test
    public void lanSearch_picksAFoundCameraOrSaysNoneFound() {
        // The property lists two cameras as UID@address pairs separated by a comma, and the search
        // list must show both.
        System.setProperty("tutk.lan", "LANCAM0000000000001@192.168.1.30,LANCAM0000000000002@192.168.1.31");
        CameraListActivity list = openList();
        EditCameraDialog add = openAdd(list);
        add.findViewById(R.id.vg_search).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AreaCameraDialog);
        AreaCameraDialog found = (AreaCameraDialog) ShadowDialog.getLatestDialog();
        ListView lv = found.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        // Choosing the second entry closes the list and puts that camera's UID into the add
        // dialog.
        shadowOf(lv).performItemClick(1);
        assertFalse(found.isShowing());
        assertEquals("LANCAM0000000000002", text(add, R.id.edt_uid));

        // With an empty list, the search ends in the no-camera toast once its loading dialog has
        // closed.
        System.setProperty("tutk.lan", "");
        add.findViewById(R.id.vg_search).performClick();
        TestBackend.await(() -> !loadingShowing());
        assertEquals("局域网内无摄像枪", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveView_unknownCameraClosesAfterTheSecondTry_connectedOneStays() throws Exception {
        // The first stored camera is given a UID the IOTC layer does not know before the live view
        // opens.
        server.table("smartCameras").get(0).getAsJsonObject().addProperty("cid", "NOSUCHCAMERA0000001");
        PuShunDaCameraActivity lost = openLiveView();
        // The view is still open at 10 s and finishing by 15 s, so the close comes after the
        // second try, between those two points.
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertFalse(lost.isFinishing());
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertTrue(lost.isFinishing());

        // A UID that connects keeps the view open past 16 s, beyond where the unknown one closed.
        server.table("smartCameras").get(0).getAsJsonObject().addProperty("cid", "SIMCAMERA00000000001");
        PuShunDaCameraActivity shown = openLiveView();
        ShadowLooper.idleMainLooper(16, SECONDS);
        assertFalse(shown.isFinishing());

        // a camera that answers only the second try stays open
        server.table("smartCameras").get(0).getAsJsonObject().addProperty("cid", "LATECAMERA000000001");
        PuShunDaCameraActivity late = openLiveView();
        ShadowLooper.idleMainLooper(9, SECONDS);
        // The camera is made to answer only after 9 s, so only the second try can reach it. At 16
        // s in total the view must still be open.
        System.setProperty("tutk.cameras", "LATECAMERA000000001:888888");
        ShadowLooper.idleMainLooper(7, SECONDS);
        assertFalse(late.isFinishing());
    }

    @Test
    public void liveView_leavingTheScreenEndsTheCamerasSessionAndComingBackOpensANewOne() throws Exception {
        ActivityController<PuShunDaCameraActivity> view = liveView();
        // The Camera held in mCamera is captured so the test can later check that it was swapped.
        Camera first = field(view.get(), "mCamera");
        TestBackend.await(first::isSessionConnected);
        // Pause then resume must disconnect the first Camera and put a new, connected one in
        // mCamera.
        view.pause().resume();
        TestBackend.await(() -> !first.isSessionConnected());
        Camera second = field(view.get(), "mCamera");
        assertNotSame(first, second);
        TestBackend.await(second::isSessionConnected);
    }

    @Test
    public void ptzButtons_sendThePtzCommandOnChannelZero() throws Exception {
        PuShunDaCameraActivity view = openLiveView();
        Camera camera = field(view, "mCamera");
        List<Integer> acks = new ArrayList<>();
        // An extra listener counts IOCtrl replies on channel 0 only, so replies on other channels
        // do not count toward the four.
        camera.registerIOTCListener(new IRegisterIOTCListener() {
            public void receiveFrameData(Camera c, int ch, android.graphics.Bitmap b) { }
            public void receiveFrameInfo(Camera c, int ch, long r, int f, int o, int n, int i) { }
            public void receiveSessionInfo(Camera c, int s) { }
            public void receiveChannelInfo(Camera c, int ch, int s) { }
            public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {
                if (ch == 0) acks.add(type);
            }
        });
        // Each of the four direction buttons is expected to produce one reply, and each reply must
        // carry IOTYPE_USER_IPCAM_PTZ_COMMAND plus one.
        for (int id : new int[]{R.id.btnUp, R.id.btnDown, R.id.btnLeft, R.id.btnRight}) {
            view.findViewById(id).performClick();
        }
        TestBackend.await(() -> acks.size() == 4);
        for (int type : acks) assertEquals(com.tutk.IOTC.AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND + 1, type);
    }
}
