// Stand-in for the TUTK IOTC camera SDK's Camera (com.tutk.IOTC.Camera, a closed library with
// native code that reaches IP cameras by UID through the vendor's P2P service). Here the cameras
// are simulated and no network is used. Settings (Java system properties):
//   tutk.cameras  the cameras that answer a connect, UID:password,... (default SIMCAMERA00000000001:888888)
//   tutk.lan      what SearchLAN finds, UID@ip,... (default SIMCAMERA00000000001@127.0.0.1)
// connect(uid) opens a session with a known UID, start(channel, user, password) opens an AV
// channel when the password matches, startShow sends a frame (a plain bitmap) on a shown channel,
// and every IO control sent on an open channel is acknowledged with type + 1 and the body
// [channel int32 LE][result int32 LE, 0]. Everything is reported to the IRegisterIOTCListeners on
// the main thread, in the order of the calls.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {

    public static final int DEFAULT_AV_CHANNEL = 0;

    /** result codes of receiveSessionInfo and receiveChannelInfo */
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;
    private static final int FRAME_COLOR = 0xFF37474F;

    private static volatile boolean initialized;

    /** Set by the app; the simulated video has no dithering to apply. */
    public boolean mEnableDither;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private CameraListener cameraListener;

    // touched on the main thread only, except sessionConnected
    private volatile boolean sessionConnected;
    private String password;
    private final Set<Integer> channels = new HashSet<>();
    private final Set<Integer> shown = new HashSet<>();
    private final Map<Integer, Bitmap> frames = new HashMap<>();

    public static void init() {
        initialized = true;
    }

    public static void uninit() {
        initialized = false;
    }

    /** The cameras of the setting tutk.lan; null before init. */
    public static st_LanSearchInfo[] SearchLAN() {
        if (!initialized) {
            return null;
        }
        Map<String, String> lan = setting("tutk.lan", "SIMCAMERA00000000001@127.0.0.1", "@");
        st_LanSearchInfo[] infos = new st_LanSearchInfo[lan.size()];
        int i = 0;
        for (Map.Entry<String, String> e : lan.entrySet()) {
            infos[i] = new st_LanSearchInfo();
            infos[i].UID = e.getKey().getBytes();
            infos[i].IP = e.getValue().getBytes();
            i++;
        }
        return infos;
    }

    private static Map<String, String> setting(String name, String def, String separator) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : System.getProperty(name, def).split(",")) {
            int at = item.indexOf(separator);
            if (at > 0) {
                map.put(item.substring(0, at).trim(), item.substring(at + 1).trim());
            }
        }
        return map;
    }

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public boolean isSessionConnected() {
        return sessionConnected;
    }

    /** Opens the session; reports CONNECTING, then CONNECTED or UNKNOWN_DEVICE (or CONNECT_FAILED before init). */
    public void connect(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    session(CONNECTION_STATE_CONNECT_FAILED);
                    return;
                }
                session(CONNECTION_STATE_CONNECTING);
                password = setting("tutk.cameras", "SIMCAMERA00000000001:888888", ":").get(uid);
                sessionConnected = password != null;
                session(sessionConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_UNKNOWN_DEVICE);
            }
        });
    }

    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                channels.clear();
                frames.clear();
                if (sessionConnected) {
                    sessionConnected = false;
                    session(CONNECTION_STATE_DISCONNECTED);
                }
            }
        });
    }

    /** Opens an AV channel; reports CONNECTED, WRONG_PASSWORD, or CONNECT_FAILED with no session. */
    public void start(final int avChannel, String viewAccount, final String viewPassword) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int state;
                if (!sessionConnected) {
                    state = CONNECTION_STATE_CONNECT_FAILED;
                } else if (!password.equals(viewPassword)) {
                    state = CONNECTION_STATE_WRONG_PASSWORD;
                } else {
                    channels.add(avChannel);
                    state = CONNECTION_STATE_CONNECTED;
                }
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveChannelInfo(Camera.this, avChannel, state);
                }
                sendFrame(avChannel);
            }
        });
    }

    public void stop(final int avChannel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                channels.remove(avChannel);
                frames.remove(avChannel);
            }
        });
    }

    public void startShow(int avChannel, boolean avNoClearBuf) {
        startShow(avChannel, avNoClearBuf, false, false);
    }

    /** Shows the channel: a frame is sent as soon as the channel is open. */
    public void startShow(final int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean isDropFrame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.add(avChannel);
                sendFrame(avChannel);
            }
        });
    }

    public void stopShow(final int avChannel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown.remove(avChannel);
            }
        });
    }

    private void sendFrame(int avChannel) {
        if (!channels.contains(avChannel) || !shown.contains(avChannel)) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        frames.put(avChannel, frame);
        for (IRegisterIOTCListener l : listeners) {
            l.receiveFrameData(this, avChannel, frame);
        }
    }

    /** The channel's last frame, or null when none has come. Call on the main thread. */
    public Bitmap Snapshot(int avChannel) {
        Bitmap frame = frames.get(avChannel);
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Writes the last frame of the default channel to filePath as PNG, then OnSnapshotComplete. */
    public void setSnapshot(Context context, final String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = frames.get(DEFAULT_AV_CHANNEL);
                if (frame == null) {
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return;
                }
                if (cameraListener != null) {
                    cameraListener.OnSnapshotComplete();
                }
            }
        });
    }

    public void sendIOCtrl(final int avChannel, final int type, byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!channels.contains(avChannel)) {
                    return;
                }
                byte[] ack = AVIOCTRLDEFs.body(avChannel).putInt(0).array();
                for (IRegisterIOTCListener l : listeners) {
                    l.receiveIOCtrlData(Camera.this, avChannel, type + 1, ack);
                }
            }
        });
    }

    // The simulated camera has no sound: listening and speaking change nothing.

    public void startListening(int avChannel) {
    }

    public void startListening(int avChannel, boolean captureAudio) {
    }

    public void stopListening(int avChannel) {
    }

    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }

    private void session(int state) {
        for (IRegisterIOTCListener l : listeners) {
            l.receiveSessionInfo(this, state);
        }
    }
}
