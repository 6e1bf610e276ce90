package com.welmelor.common.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.welmelor.common.Constants;
import com.welmelor.common.R;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.zxing.camera.FrameSource;

/**
 * 扫一扫: decodes the camera's preview frames with ZXing until one holds a code. The text goes back
 * to the caller as the "result" extra (Constants.CAPTURE_RESULT) with RESULT_OK; a caller that
 * passes "isNotResult" (home page, H5) wants no result, so a web address is opened and other text
 * is shown.
 */
public class CaptureActivity extends AppCompatActivity implements FrameSource.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final FrameSource frameSource = new FrameSource();
    private boolean isNotResult;
    private volatile boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.tv_capture_cancel).setOnClickListener(v -> finish());
        isNotResult = getIntent().getBooleanExtra("isNotResult", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        frameSource.start(this);
    }

    @Override
    protected void onPause() {
        frameSource.stop();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        String text = decode(data, width, height);
        if (text != null && !decoded) {
            decoded = true;
            frameSource.stop();
            runOnUiThread(() -> handleResult(text));
        }
    }

    /**
     * The text of the code in an NV21 frame, or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void handleResult(String text) {
        if (isNotResult) {
            if (text.startsWith(Constants.STRING_HTTP)) {
                H5Utils.toH5Activity(text);
            } else {
                ToastUtils.showLong(text);
            }
        } else {
            setResult(RESULT_OK, new Intent().putExtra(Constants.CAPTURE_RESULT, text));
        }
        finish();
    }
}
