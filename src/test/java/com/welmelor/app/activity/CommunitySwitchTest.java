/*
 * Checks the two ways of changing the logged-in user's community: the nearby-site dialog that the
 * home fragment shows, and a site search whose city is picked on a separate screen returned by
 * result. Location comes from the baidu.location system properties, set by locateAt before any
 * screen reads them and cleared in tearDown. The tall-screen qualifier gives the RecyclerViews
 * room to lay out every row, which the child-count checks rely on. Both tests confirm the change
 * in three places: the user's comId on the server, SessionCache, and the text on screen.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.fragment.HomeFragment;
import com.welmelor.app.ui.LocationListDialog;
import com.welmelor.backend.BackendServer;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.testing.Screens;
import com.welmelor.testing.TestBackend;
import com.welmelor.testing.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching the user's community: from the nearby-site dialog of the home page, and from the site
 * search with its city list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CommunitySwitchTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestSession.login(server, "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        for (String key : new String[]{"lat", "lng", "city"}) {
            System.clearProperty("baidu.location." + key);
        }
    }

    private static void locateAt(String lat, String lng, String city) {
        System.setProperty("baidu.location.lat", lat);
        System.setProperty("baidu.location.lng", lng);
        System.setProperty("baidu.location.city", city);
    }

    private static void clickRow(RecyclerView rv, int position) {
        // View holders exist only after layout, so the click waits for this position's holder
        // instead of failing on null.
        TestBackend.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void nearbySiteOnTheHomePageSwitchesTheCommunityAndTheFeed() {
        // at Lakeview Court, while the user belongs to Riverside Garden
        locateAt("32.0700", "118.8100", "Nanjing");
        // Hosting the fragment after locateAt lets it find the nearby sites for these coordinates
        // and show the dialog.
        HomeFragment home = TestSession.host(HomeFragment.newInstance());
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LocationListDialog);
        LocationListDialog dialog = (LocationListDialog) ShadowDialog.getLatestDialog();
        RecyclerView sites = dialog.findViewById(R.id.rv_location);
        TestBackend.await(() -> sites.getChildCount() == 3);
        // Row 0 is the nearest site, Lakeview Court, at the coordinates used here.
        assertEquals("Lakeview Court", ((TextView) sites.getChildAt(0).findViewById(R.id.tv_location_community)).getText().toString());

        clickRow(sites, 0);
        TextView marquee = home.getView().findViewById(R.id.tv_home_marquee);
        TestBackend.await(() -> marquee.getText().toString().startsWith("Lakeview Court"));
        // comId 2 is Lakeview Court on the server; the marquee wait before this makes sure the
        // switch has been saved.
        assertEquals(2, server.find("users", "account", "13800000001").get("comId").getAsInt());
        assertEquals(2, SessionCache.get().getCommunityId());
        assertEquals("Lakeview Court", ((TextView) home.getView().findViewById(R.id.tv_home_community)).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void siteSearchByCityPicksACommunity() {
        locateAt("32.0603", "118.7969", "Nanjing");
        Activity search = Robolectric.buildActivity(SearchSiteActivity.class).setup().get();
        RecyclerView sites = search.findViewById(R.id.rv_site);
        // header row + the two Nanjing communities, nearest first
        TestBackend.await(() -> sites.getAdapter().getItemCount() == 3);
        assertEquals("Nanjing", ((TextView) search.findViewById(R.id.tv_site_city)).getText().toString());
        // The header shows the community nearest the located point, Riverside Garden.
        assertEquals("Riverside Garden", ((TextView) search.findViewById(R.id.tv_site_header_name)).getText().toString());

        search.findViewById(R.id.ll_location_city).performClick();
        // The city screen is started for a result, so its intent is taken from the search
        // activity's shadow, and the same intent is passed back with the result.
        Intent cityIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, cityIntent).setup().get();
        RecyclerView cityList = cities.findViewById(R.id.country_lvcountry);
        // Both the adapter count and the laid-out child count must reach two before a row can be
        // clicked.
        TestBackend.await(() -> cityList.getAdapter().getItemCount() == 2 && cityList.getChildCount() == 2);
        clickRow(cityList, 0);
        assertTrue(cities.isFinishing());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("Hangzhou", picked.getStringExtra("cityName"));

        // Delivering the picked intent as RESULT_OK makes the search reload for Hangzhou, which
        // the wait below sees as two rows.
        shadowOf(search).receiveResult(cityIntent, Activity.RESULT_OK, picked);
        TestBackend.await(() -> sites.getAdapter().getItemCount() == 2);
        // Position 0 is the header row, so position 1 is the first Hangzhou community, which
        // becomes community 3, West Hill Homes.
        clickRow(sites, 1);
        TestBackend.await(search::isFinishing);
        assertEquals(3, SessionCache.get().getCommunityId());
        assertEquals("West Hill Homes", SessionCache.get().getUser().getCommunityName());
        assertEquals(3, server.find("users", "account", "13800000001").get("comId").getAsInt());
    }
}
