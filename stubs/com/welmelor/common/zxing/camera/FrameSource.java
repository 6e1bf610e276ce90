/*
 * Stand-in for the device camera (a device can't be had here): it films one picture, the image
 * file named by the system property welmelor.camera.image, and hands it to the preview callback as
 * camera preview frames (NV21: the grey plane, then a neutral colour plane) every 200 ms until
 * stopped. Without a readable picture it delivers nothing, like a camera pointed at nothing.
 */
package com.welmelor.common.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FrameSource {
    public static final String PROPERTY = "welmelor.camera.image";

    public interface PreviewCallback {
        /** Called on the camera's thread. */
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private volatile boolean running;

    public void start(final PreviewCallback callback) {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    Bitmap bitmap = picture(System.getProperty(PROPERTY));
                    if (bitmap != null) {
                        callback.onPreviewFrame(toNv21(bitmap), bitmap.getWidth(), bitmap.getHeight());
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "camera");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    private static Bitmap picture(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] toNv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            nv21[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
        }
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }
}
