/*
 * Opens TestTbsActivity and checks the URLs its X5 WebView loads: its fixed page when created,
 * then an https link delivered through newIntent, while a tel: link leaves the last loaded URL
 * unchanged.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;

import com.welmelor.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The X5 test page: loads its page, then web links handed to it, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class TestTbsActivityTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    @Test
    public void loadsItsPageThenOnlyWebLinks() {
        ActivityController<TestTbsActivity> controller = Screens.open(TestTbsActivity.class);
        WebView x5 = controller.get().findViewById(R.id.webView);
        // The X5 view holds a platform WebView as its first child, and that child's shadow records
        // the loaded URLs.
        android.webkit.WebView page = (android.webkit.WebView) x5.getChildAt(0);
        assertEquals("https://community.example/view/community/community.html?a=1&account=00000000000&app=4",
                shadowOf(page).getLastLoadedUrl());

        // newIntent delivers the VIEW intent to the running screen instead of creating a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/notice/7")));
        assertEquals("https://community.example/notice/7", shadowOf(page).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")));
        // After the tel: link, the last loaded URL is still the notice page, so that link was not
        // loaded.
        assertEquals("https://community.example/notice/7", shadowOf(page).getLastLoadedUrl());
    }
}
