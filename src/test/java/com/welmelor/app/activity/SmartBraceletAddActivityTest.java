/*
 * Checks that SmartBraceletAddActivity's scan icon, with camera permission granted, starts
 * CaptureActivity, and that a RESULT_OK answer carrying a "result" extra is written into the
 * serial-number field. Screens.closeAll closes the opened screens after each test.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welmelor.app.R;
import com.welmelor.common.zxing.CaptureActivity;

import com.welmelor.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bracelet form, as far as its code goes: the scanner fills the serial number. */
@RunWith(RobolectricTestRunner.class)
public class SmartBraceletAddActivityTest {
    @After
    public void closeScreens() {
        // Closes every screen Screens opened, so none is left open for the next test.
        Screens.closeAll();
    }


    @Test
    public void aScannedSerialNumberFillsTheForm() {
        // Camera permission is granted before the tap, so the scan icon gets as far as starting
        // the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SmartBraceletAddActivity add = Screens.open(SmartBraceletAddActivity.class).get();
        add.findViewById(R.id.iv_smart_bracelet_add_sn).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers the scanner's answer as if CaptureActivity had returned; the serial number
        // travels in the "result" extra.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "BR-20240001"));
        assertEquals("BR-20240001", ((EditText) add.findViewById(R.id.et_smart_bracelet_add_sn)).getText().toString());
    }
}
