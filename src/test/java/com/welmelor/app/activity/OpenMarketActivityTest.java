/*
 * Opens the advert screen with an image path and a page URL in its extras, then checks the two
 * ways out of it. Tapping the image finishes the screen and starts the web screen with the
 * advert's URL. Tapping close finishes it without starting anything.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welmelor.app.R;
import com.welmelor.common.Constants;

import com.welmelor.testing.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The opening advert: tapping it goes on to its page, closing it goes on without one. */
@RunWith(RobolectricTestRunner.class)
public class OpenMarketActivityTest {
    /**
     * Closes the screens each test opened.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    /**
     * Builds the intent carrying the advert's image path and target URL, which is what both tests
     * tap through.
     */
    private static OpenMarketActivity open() {
        Bundle advert = new Bundle();
        advert.putString(Constants.IMAGE_URL, "/ad/spring.png");
        advert.putString("url", "https://shop.example/spring.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenMarketActivity.class).putExtras(advert);
        return Screens.open(OpenMarketActivity.class, intent).get();
    }

    @Test
    public void tappingTheAdvertOpensItsPageAndLeaves() {
        OpenMarketActivity ad = open();
        // A tap on the image both finishes the screen and starts the page.
        ad.findViewById(R.id.iv_open_market).performClick();
        assertTrue(ad.isFinishing());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web screen is started by action string, with the advert URL passed as its url extra.
        assertEquals("com.welmelor.app.activityh5.H5Activity", page.getAction());
        assertEquals("https://shop.example/spring.html", page.getStringExtra("url"));
    }

    @Test
    public void closingTheAdvertLeavesWithoutAPage() {
        OpenMarketActivity ad = open();
        ad.findViewById(R.id.iv_market_close).performClick();
        assertTrue(ad.isFinishing());
        // Null here means the close button started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
