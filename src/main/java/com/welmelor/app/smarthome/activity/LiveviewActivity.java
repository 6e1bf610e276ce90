/*
 * Shows live video from the P2P camera described by an Equipment passed in the launch bundle, and
 * lets the user mirror or flip the picture, send pan and tilt commands, save snapshots to external
 * storage and switch between listening and speaking. initBundle stores the equipment, initView
 * wires the buttons, and initData builds the camera, attaches it to the Monitor view, connects,
 * starts the stream and shows a loading dialog. The camera's callbacks, the timeout thread and the
 * dialog all go through mHandler: each received frame dismisses the dialog, and a session still
 * unconnected after 15 seconds closes the screen. onDestroy undoes the setup in roughly reverse
 * order.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.welmelor.app.R;
import com.welmelor.app.activity.BaseActivity;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.P2PCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class LiveviewActivity extends BaseActivity implements
        IRegisterIOTCListener {
    /**
     * Item ids matched against the selected menu item in onOptionsItemSelected.
     */
    private static final int OPT_MENU_ITEM_LISTENING = 1;
    private static final int OPT_MENU_ITEM_SPECKING = 2;

    /**
     * What codes handled by MyHandler: MSG_FINISH comes from the timeout thread, MSG_LOAD from
     * showPrompt with the cancel listener as obj, and MSG_STOP_LOAD from every received frame.
     */
    private static final int MSG_FINISH = 10;
    private static final int MSG_LOAD = 20;
    private static final int MSG_STOP_LOAD = 30;

    /**
     * Created in initData and set to null in onDestroy; every button handler dereferences it
     * without a check.
     */
    P2PCamera camera;
    Monitor monitor;
    private Button btnSnapshot, btnUp, btnLeft, btnRight, btnDown,
            btnAdjustUpDown, btnAdjustLeftRight;
    /**
     * Read from the bundle key "H3P2P"; initData reads its name, number and password, so a null
     * here makes initData throw.
     */
    private Equipment equipInfo;
    // true while the picture is not flipped (vertical) or not mirrored (horizontal)
    private boolean vertical = true, horizontal = true;
    /**
     * Created in initData before anything posts to it; showPrompt, the timeout thread and
     * receiveFrameData all post through it.
     */
    private Handler mHandler;
    /**
     * Assigned only when MSG_LOAD is handled and dismissed on MSG_STOP_LOAD, so it stays null
     * until the first MSG_LOAD.
     */
    public Dialog progressDialog;
    /**
     * Timeout thread started at the end of initData.
     */
    private Thread eThread;
    private Button btnback;

    @Override
    protected void initBundle(Bundle bundle) {
        // A null bundle leaves equipInfo null.
        if (bundle != null) {
            equipInfo = (Equipment) bundle
                    .getSerializable("H3P2P");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p2p_monitor;
    }

    @Override
    protected void initView() {
        btnSnapshot = (Button) this.findViewById(R.id.btnSnapshot);
        btnback = (Button) this.findViewById(R.id.btnback);
        btnUp = (Button) this.findViewById(R.id.btnUp);
        btnLeft = (Button) this.findViewById(R.id.btnLeft);
        btnRight = (Button) this.findViewById(R.id.btnRight);
        btnDown = (Button) this.findViewById(R.id.btnDown);
        btnAdjustUpDown = (Button) this.findViewById(R.id.btnAdjustUpDown);
        btnAdjustLeftRight = (Button) this
                .findViewById(R.id.btnAdjustLeftRight);

        // All four direction buttons send the same PTZ command type with an empty payload; the
        // handlers differ only in which button they are on.
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        new byte[] {});
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        new byte[] {});
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        new byte[] {});
            }
        });

        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL,
                        AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        new byte[] {});
            }
        });

        // Both adjust buttons send a video mode byte worked out from both flags: (vertical ? 0 :
        // 1) + (horizontal ? 0 : 2). Starting from both true, a tap here sends 1 and clears
        // vertical; a following left-right tap then sends 3 and clears horizontal.
        btnAdjustUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button toggles only vertical, so horizontal just chooses which pair of mode
                // bytes is used.
                if (horizontal) {
                    if (vertical) {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 1));
                        // The flag changes right after the request is sent; receiveIOCtrlData
                        // ignores replies, so the flags follow what was requested, not what the
                        // camera confirmed.
                        vertical = false;
                    } else {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 0));
                        vertical = true;
                    }
                } else {
                    if (vertical) {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 3));
                        vertical = false;
                    } else {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 2));
                        vertical = true;
                    }
                }
            }
        });

        // Mirror of the up-down handler: toggles only horizontal. With vertical true and
        // horizontal false (mode 2), a tap sends 0 and sets horizontal back to true.
        btnAdjustLeftRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vertical) {
                    if (horizontal) {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 2));
                        horizontal = false;
                    } else {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 0));
                        horizontal = true;
                    }
                } else {
                    if (horizontal) {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 3));
                        horizontal = false;
                    } else {
                        camera.sendIOCtrl(
                                Camera.DEFAULT_AV_CHANNEL,
                                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq
                                        .parseContent(Camera.DEFAULT_AV_CHANNEL,
                                                (byte) 1));
                        horizontal = true;
                    }
                }
            }
        });

        btnSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The frame is grabbed before the storage check; if Snapshot returns null, the
                // compress call below throws, and the catch block only prints the trace, so no
                // toast appears.
                Bitmap bmp = camera.Snapshot(Camera.DEFAULT_AV_CHANNEL);
                // Writes only when external storage is mounted; otherwise a toast is shown and
                // nothing is saved.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        // Named by the current time in milliseconds, so two snapshots taken in the
                        // same millisecond share one file and the second overwrites the first.
                        String photoName = new Date().getTime() + ".png";
                        File path = new File("/mnt/sdcard/uhome");
                        String filepath = "/mnt/sdcard/uhome/" + photoName;
                        File file = new File(filepath);
                        // The folder is created on the first snapshot; createNewFile is skipped
                        // when the file exists, and FileOutputStream truncates it either way.
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        if (fos != null) {
                            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                            fos.flush();
                            fos.close();
                            // Reached only after flush and close succeed; any exception above
                            // skips the toast.
                            Toast.makeText(
                                    LiveviewActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.zhao_pian_yi_cun_yu_uhome_wen_jian_jia),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            LiveviewActivity.this,
                            getResources()
                                    .getString(R.string.dang_qian_sd_ka_bu_ke_yong),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Must come before showPrompt, which posts through it; the no-argument Handler binds to
        // the Looper of the thread running initData.
        mHandler = new MyHandler();
        // Posts MSG_LOAD; cancelling the dialog (it cannot be cancelled by touching outside)
        // finishes the activity.
        showPrompt(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                LiveviewActivity.this.finish();
            }
        });
        camera = new P2PCamera(equipInfo.getDevice_name(),
                equipInfo.getDevice_num(), "",
                equipInfo.getDevice_pwd());
        // Registers this activity so the receive callbacks below get frames and session results.
        camera.registerIOTCListener(this);

        monitor = (Monitor) findViewById(R.id.monitor);
        monitor.setFixXY(true);
        // The Monitor draws the frames that this camera delivers on the default channel.
        monitor.attachCamera(camera, Camera.DEFAULT_AV_CHANNEL);

        // Paired with Camera.uninit in onDestroy; it runs before connect and start.
        Camera.init();

        camera.connect(camera.getUID());
        // Logs in with the fixed account name "admin" and the device password, then asks for the
        // audio output format, starts showing video and sends a stream control request with type
        // 802.
        camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", camera.getPassword());

        camera.sendIOCtrl(
                Camera.DEFAULT_AV_CHANNEL,
                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
        camera.startShow(Camera.DEFAULT_AV_CHANNEL, true);
        camera.sendIOCtrl(
                Camera.DEFAULT_AV_CHANNEL,
                802,
                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq
                        .parseContent(Camera.DEFAULT_AV_CHANNEL));
        // 超时连接
        eThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits 15 * 1000 ms = 15 s. If the activity was destroyed first, camera is
                    // null and isSessionConnected throws, which the NullPointerException catch
                    // absorbs.
                    Thread.sleep(15 * 1000);
                    if (!camera.isSessionConnected()) {
                        // Sent only when the session is still down after the wait; the handler
                        // shows the failure toast and closes the screen.
                        mHandler.obtainMessage(MSG_FINISH).sendToTarget();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.out.println("空摄像头对象");
                    e.printStackTrace();
                }
            }
        });
        eThread.start();
    }

    public class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case MSG_FINISH:
                Toast.makeText(
                        LiveviewActivity.this,
                        getResources().getString(R.string.lian_jie_shi_bai),
                        Toast.LENGTH_LONG).show();
                finish();
                break;
            case MSG_LOAD:
                // The listener passed to showPrompt; it runs when the dialog is cancelled.
                final DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
                progressDialog = new Dialog(LiveviewActivity.this,
                        R.style.AlertDialogCustom);
                View v = getLayoutInflater().inflate(R.layout.progress_dialog,
                        null);
                ImageView progress = (ImageView) v
                        .findViewById(R.id.imv_progress);
                // Needs the background of imv_progress in progress_dialog to be an
                // AnimationDrawable, or this cast throws.
                final AnimationDrawable animationDrawable = (AnimationDrawable) progress
                        .getBackground();
                // The animation starts from the pre-draw callback, once the view is about to draw;
                // repeat calls while it runs do nothing, and returning true lets drawing continue.
                progress.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                animationDrawable.start();
                                return true;
                            }
                        });
                progressDialog.setContentView(v);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(listener);
                progressDialog.show();
                break;
            case MSG_STOP_LOAD:
                // Posted once per frame, so this runs many times; later calls meet a dialog that
                // is already dismissed.
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in roughly reverse order of initData: detach the view, stop callbacks,
        // stop audio and video, stop the channel, disconnect, then uninit the library.
        mHandler.removeCallbacks(eThread);
        monitor.deattachCamera();

        camera.unregisterIOTCListener(this);

        camera.stopListening(Camera.DEFAULT_AV_CHANNEL);
        camera.stopShow(Camera.DEFAULT_AV_CHANNEL);
        camera.stop(Camera.DEFAULT_AV_CHANNEL);
        camera.disconnect();
        // After this the timeout thread's check throws and is caught there, and any later button
        // tap would fail.
        camera = null;

        Camera.uninit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuid = item.getItemId();
        // Listening and speaking are exclusive: each option stops the other direction before
        // starting its own and sets mEnableDither.
        if (menuid == OPT_MENU_ITEM_LISTENING) {
            camera.stopSpeaking(Camera.DEFAULT_AV_CHANNEL);
            camera.startListening(Camera.DEFAULT_AV_CHANNEL);
            camera.mEnableDither = true;
        } else if (menuid == OPT_MENU_ITEM_SPECKING) {
            camera.stopListening(Camera.DEFAULT_AV_CHANNEL);
            camera.startSpeaking(Camera.DEFAULT_AV_CHANNEL);
            camera.mEnableDither = true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        // Each frame posts MSG_STOP_LOAD so the dialog is dismissed on the handler's thread, not
        // on the thread that delivered the frame.
        mHandler.obtainMessage(MSG_STOP_LOAD).sendToTarget();
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
            int frameRate, int onlineNm, int frameCount,
            int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // Only logs the session result; failure is handled by the 15-second timeout thread
        // instead.
        Log.d(TAG, "receiveSessionInfo: " + resultCode);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel,
            int avIOCtrlMsgType, byte[] data) {
    }

    public void showPrompt(DialogInterface.OnCancelListener listener) {
        // Posts instead of showing the dialog directly, so it can be called from any thread, but
        // mHandler must already exist.
        mHandler.obtainMessage(MSG_LOAD, listener).sendToTarget();
    }

}
