package com.zxing;

/**
 * The scanner under the name the smart-home screens use; see
 * {@link com.welmelor.common.zxing.CaptureActivity}.
 */
public class CaptureActivity extends com.welmelor.common.zxing.CaptureActivity {
}
