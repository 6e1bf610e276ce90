/*
 * Checks that the scan screen decodes a QR code drawn by showCode and acts on its text. showCode
 * renders the code to a PNG and puts the file's path in the system property named by
 * FrameSource.PROPERTY, so it has to run before the activity is built. Each test then runs the
 * main looper with TestBackend.await until the activity is finishing, and checks what it left: a
 * result code and extra, or the next activity started.
 */
package com.welmelor.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welmelor.common.zxing.camera.FrameSource;
import com.welmelor.testing.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning: the camera stand-in films a picture of a QR code, which the scanner decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /** Points the camera at a picture of a QR code holding the text. */
    private static void showCode(String text) throws Exception {
        // The matrix is 240 by 240, the same as the bitmap, so the loop below never goes out of
        // bounds.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Opaque black for set modules and opaque white for the rest gives the decoder
                // full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property holds a path, so the file must stay on disk until the test ends.
        System.setProperty(FrameSource.PROPERTY, file.getPath());
    }

    @After
    public void tearDown() {
        // Without this, the picture from one test would still be set for the next test in the same
        // JVM.
        System.clearProperty(FrameSource.PROPERTY);
    }

    @Test
    public void decodedTextGoesBackAsTheResultExtra() throws Exception {
        showCode("GW-20201234");
        // This uses com.zxing.CaptureActivity, not the same-package CaptureActivity that the other
        // test uses.
        Activity capture = Robolectric.buildActivity(com.zxing.CaptureActivity.class).setup().get();
        TestBackend.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("GW-20201234", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withoutAResultAWebAddressOpensTheWebPage() throws Exception {
        showCode("https://mobile.example/goodDetail/1/2/0");
        Intent intent = new Intent().putExtra("isNotResult", true);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        TestBackend.await(capture::isFinishing);
        Intent page = shadowOf(capture.getApplication()).getNextStartedActivity();
        assertEquals("com.welmelor.app.activityh5.H5Activity", page.getAction());
        // The check is startsWith, so the screen may add parameters after the scanned address.
        assertTrue(page.getStringExtra("url").startsWith("https://mobile.example/goodDetail/1/2/0"));
    }
}
