/*
 * Shows a single camera's live video and lets the user pan it, take snapshots and switch two-way
 * audio. Each onResume builds a new MyCamera, attaches it to the monitor view, connects, and
 * starts the video stream; onPause disconnects it and cancels pending checks. Connection health is
 * watched with delayed handler messages: one retry after the first check, then the screen closes
 * if the second check also fails. Video frames, snapshot completion and session events arrive
 * through the IOTC listener interfaces this class implements.
 */
package com.brirolor.p2pcamera.page.cameraview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.p2pcamera.P2PCameraConfig;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.MyCamera;
import com.brirolor.p2pcamera.enums.AVIOCTRLDEFs;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;

import java.io.File;
import java.util.Date;

import qiu.niorgai.StatusBarCompat;

/**
 * 单摄像头监控展示
 */
public class PuShunDaCameraActivity extends BaseActivity implements IRegisterIOTCListener, View.OnClickListener, MonitorClickListener, MediaCodecListener, CameraListener {
    /**
     * Both delays are in milliseconds: 10000 for the first connection check and 5000 for the final
     * one after a retry.
     */
    private static final long TIME_FIRST_CHECK = 10 * 1000;
    private static final long TIME_SECOND_CHECK = 5 * 1000;

    private final int WHAT_CHECK_CONNECT = 1;
    private static final int WHAT_CHECK_CONNECT_TO_FINISH = 2;

    private static final boolean m_RunSoftDecode = true;
    private static final boolean m_RunSoftDecode2 = true;
    private IMonitor monitor;
    private MyCamera mCamera;

    // data
    private String cameraName;
    private String uid;
    private String userName;
    private String psw;

    /**
     * Reset on each resume, so the first frame of a new session dismisses the loading view exactly
     * once.
     */
    private boolean isPlaying = false;
    private String mFilePath;

    private MToolBar toolBar;

    /**
     * The extra keys must match those read in getIntentData.
     */
    public static void start(Context context, String cameraName, String uid, String userName, String password) {
        Intent intent = new Intent(context, PuShunDaCameraActivity.class);
        intent.putExtra("cameraName", cameraName);
        intent.putExtra("uid", uid);
        intent.putExtra("userName", userName);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    /**
     * Example timeline: the resume at t=0 posts WHAT_CHECK_CONNECT for 10 s. If the session is
     * still down at 10 s, the camera reconnects and WHAT_CHECK_CONNECT_TO_FINISH is posted for 15
     * s. If it is still down then, loading stops and the activity finishes. If the session is up
     * at 10 s, nothing more is scheduled.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Also finishes when mCamera is null, which covers a camera that has been torn down.
            case WHAT_CHECK_CONNECT_TO_FINISH:
                if (mCamera == null || !mCamera.isSessionConnected()) {
                    AVLoadingUtil.stopLoading();
                    showShort("");
                    finish();
                }
                break;
            case WHAT_CHECK_CONNECT:
                if (mCamera != null) {
                    if (!mCamera.isSessionConnected()) {
                        LogUtil.w(TAG, "10秒连接不上，再次请求连接 ");
                        // Retries on the same MyCamera object; Camera.init is called again inside
                        // connectCamera.
                        connectCamera();
                        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_CONNECT_TO_FINISH, TIME_SECOND_CHECK);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs roughly in reverse of setup: detach the view, drop the listener, stop
        // audio, stream and channel 0, then disconnect. Camera.uninit runs last, after the session
        // is closed.
        mHandler.removeMessages(WHAT_CHECK_CONNECT);
        monitor.deattachCamera();
        mCamera.unregisterIOTCListener(this);
        mCamera.stopSpeaking(0);
        mCamera.stopListening(0);
        mCamera.stopShow(0);
        mCamera.stop(0);
        mCamera.disconnect();
        mCamera = null;
        Camera.uninit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume makes a new camera and connects it, so this one's session ends here, and so
        // do the checks on it.
        mHandler.removeMessages(WHAT_CHECK_CONNECT);
        mHandler.removeMessages(WHAT_CHECK_CONNECT_TO_FINISH);
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(0);
            mCamera.stopListening(0);
            mCamera.stopShow(0);
            mCamera.stop(0);
            mCamera.disconnect();
        }
        // Detaching keeps the monitor from holding this camera; onResume attaches the next one.
        if (monitor != null) {
            monitor.deattachCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVLoadingUtil.showLoading(mInstance);
        // The saved audio state is applied to the new camera after it connects, so audio that was
        // on before the pause is on again.
        isPlaying = false;
        initCamera();
        connectCamera();
        // Starts the connection watch described in handleMessage; onPause removes this message and
        // the follow-up.
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_CONNECT, TIME_FIRST_CHECK);

        if (isAudioing) {
            startAudio();
        } else {
            stopAudio();
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_pushunda;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, false);

        // Order matters here: the title needs cameraName from the intent, the listeners need the
        // toolbar from initViews, and handleMessage's checks need mHandler.
        getIntentData();
        initViews();
        initListeners();
        mHandler = new MyHandler(this);

        setSupportActionBar(toolBar.getToolBar());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        cameraName = intent.getStringExtra("cameraName");
        uid = intent.getStringExtra("uid");
        userName = intent.getStringExtra("userName");
        psw = intent.getStringExtra("password");
    }

    private void initViews() {
        toolBar = findView(R.id.toolBar);
        toolBar.setTitle(cameraName);

    }

    private void initListeners() {
        findViewById(R.id.btnUp).setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.btnDown).setOnClickListener(this);
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getRightSecondBtn().setOnClickListener(this);
    }

    private void initCamera() {
        LogUtil.d(TAG, "initCamera: uid=" + uid + "  userName=" + userName);
        // A new camera object is made on every resume from the credentials read out of the intent.
        // The monitor view is looked up again and bound to channel 0.
        mCamera = new MyCamera(userName, uid, psw);
        mCamera.registerIOTCListener(this);
        mCamera.SetCameraListener(this);
        monitor = findView(R.id.monitor);
        monitor.attachCamera(mCamera, 0);
    }

    /**
     * Connects by UID, starts channel 0 with the stored user name and password, and sends a fixed
     * set of IO control requests built by AVIOCTRLDEFs. Then it starts the video so frames reach
     * the attached monitor and receiveFrameData.
     */
    private void connectCamera() {
        Camera.init();

        mCamera.connect(mCamera.getUID());
        mCamera.start(0, mCamera.getUserName(), mCamera.getPassword());

        mCamera.sendIOCtrl(0, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
        mCamera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

        mCamera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        mCamera.sendIOCtrl(0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
        mCamera.sendIOCtrl(0, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

        mCamera.startShow(0, true, true, true);
    }

    @Override
    public void OnClick() {

    }

    @Override
    public void Unavailable() {

    }

    @Override
    public void receiveFrameData(Camera arg0, int arg1, Bitmap arg2) {
        // Frames keep arriving, but only the first one after a resume stops the loading view.
        if (!isPlaying) {
            isPlaying = true;
            AVLoadingUtil.stopLoading();
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera arg0, int arg1, byte[] arg2, int arg3, int frameFlag, byte[] arg5, boolean bIsIframe, int codecId) {
        LogUtil.d(TAG, "receiveFrameDataForMediaCodec: ");
    }

    @Override
    public void receiveSessionInfo(Camera camera, int i) {
        LogUtil.d(TAG, "receiveSessionInfo: i=" + i);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {
        LogUtil.d(TAG, "receiveChannelInfo: ");
    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        LogUtil.d(TAG, "receiveIOCtrlData: ");
    }


    @Override
    public void zoomSurface(float scaleGestureDetector) {

    }

    /**
     * The left toolbar button closes the screen. The direction buttons send an IO control message
     * with an empty payload on channel 0. The second right button takes a snapshot, and the right
     * button switches audio.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBar.getLeftBtn().getId()) {
            finish();
        } else if (id == R.id.btnUp) {
            mCamera.sendIOCtrl(0, 4097, new byte[]{});
        } else if (id == R.id.btnLeft) {
            mCamera.sendIOCtrl(0, 4097, new byte[]{});
        } else if (id == R.id.btnRight) {
            mCamera.sendIOCtrl(0, 4097, new byte[]{});
        } else if (id == R.id.btnDown) {
            mCamera.sendIOCtrl(0, 4097, new byte[]{});
        } else if (id == toolBar.getRightSecondBtn().getId()) {
            snapshot();
        } else if (id == toolBar.getRightBtn().getId()) {
            // The flag is flipped only after the start or stop call, so it always matches the last
            // action taken.
            if (!isAudioing) {
                startAudio();
                isAudioing = true;
            } else {
                stopAudio();
                isAudioing = false;
            }
        }
    }

    /**
     * Only works when external storage is mounted. The loading dialog shown here is stopped in
     * snapshotFinish, once the saved file has been scanned.
     */
    private void snapshot() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LoadingUtil.showLoadingDialog(this);
            // The file name is the current epoch time in milliseconds, for example
            // 1700000000000.png.
            String fileName = (new Date().getTime()) + ".png";
            File file = new File(P2PCameraConfig.dirPath);
            // dirPath and the name are joined with no separator, so dirPath must end with its own
            // separator. The directory is created on first use.
            mFilePath = P2PCameraConfig.dirPath + fileName;
            if (!file.exists()) {
                file.mkdirs();
            }
            if (mCamera != null)
                mCamera.setSnapshot(this, mFilePath);
        } else {
            showShort("当前SD卡不可用");
        }
    }

    private void snapshotFinish(final String msg) {
        // The media scanner may report completion off the main thread, so the dialog and toast are
        // posted through mHandler.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                LoadingUtil.stopLoadingDialog();
                showShort(msg);
            }
        });
    }

    @Override
    public void OnSnapshotComplete() {
        // Scans the file saved at mFilePath so it shows up to media readers, then reports
        // completion through snapshotFinish.
        MediaScannerConnection.scanFile(this, new String[]{mFilePath}, new String[]{
                "image/*"}, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                PuShunDaCameraActivity.this.snapshotFinish("" + P2PCameraConfig.dirPath +
                        "");
            }
        });
    }

    /**
     * Kept across pause and resume so onResume can restore audio on the new camera.
     */
    private boolean isAudioing = false;

    /**
     * Starts talk and listen on channel 0 together. The toolbar icon then shows voice_off, the
     * action that turns audio off.
     */
    private void startAudio() {
        boolean b_captureAUDIO = true;

        mCamera.startSpeaking(0);
        mCamera.startListening(0, b_captureAUDIO);
        toolBar.setRightBtnImgSrc(R.drawable.voice_off);
    }

    /**
     * Stops both audio directions on channel 0 and sets the icon back to voice_on.
     */
    private void stopAudio() {
        mCamera.stopSpeaking(0);
        mCamera.stopListening(0);
        toolBar.setRightBtnImgSrc(R.drawable.voice_on);
    }
}
