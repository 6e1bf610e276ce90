/*
 * Checks how H5Utils builds page URLs from the SessionCache user. Routes on the mobile host gain
 * the "/4" suffix and a query of account, comId, app, version and token. Other hosts pass through
 * unchanged.
 */
package com.welmelor.common.util;

import com.blankj.utilcode.util.AppUtils;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.convert.JsonConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class H5UtilsTest {
    private String session;

    @Before
    public void login() {
        SessionCache.get().setUser(JsonConvert.fromJson(
                "{\"account\":\"13800000001\",\"comId\":3,\"token\":\"tok\"}", User.class));
        // The query in the order H5Utils writes it; the version is taken from AppUtils, so no
        // fixed number is assumed.
        session = "account=13800000001&comId=3&app=4&version=" + AppUtils.getAppVersionCode() + "&token=tok";
    }

    @Test
    public void routesGetTheMobileHostTheAppSuffixAndTheSession() {
        assertEquals("https://mobile.example/myAccount/4?" + session, H5Utils.getH5Url("/myAccount"));
        // A route with or without a leading slash yields the same URL.
        assertEquals("https://mobile.example/myAccount/4?" + session, H5Utils.getH5Url("myAccount"));
        assertEquals("https://mobile.example/goodDetail/5/6/7/4?" + session,
                H5Utils.getH5Url("https://mobile.example" + H5Utils.getGoodsDetail(5, 6, 7)));
        // A page of the portal host keeps its path and query; the session follows with "&".
        assertEquals(H5Utils.H5URL_MASTER + "&" + session, H5Utils.getH5Url(H5Utils.H5URL_MASTER));
        // getNewH5Url adds no "/4" to a route.
        assertEquals("https://mobile.example/collageDetail/12/34/1?" + session,
                H5Utils.getNewH5Url(H5Utils.getGroupDetail(12, 34)));
    }

    @Test
    public void otherHostsGetNoSessionAndNoCommunityIsEmpty() {
        assertEquals("https://shop.example/view/a.html", H5Utils.getH5Url("https://shop.example/view/a.html"));
        // A user without comId still gets a "comId=" key with no value, not a missing key.
        SessionCache.get().setUser(JsonConvert.fromJson("{\"account\":\"13800000002\",\"token\":\"t2\"}", User.class));
        assertEquals("https://mobile.example/search/4?account=13800000002&comId=&app=4&version="
                + AppUtils.getAppVersionCode() + "&token=t2", H5Utils.getH5Url(H5Utils.ROUTER_SEARCH));
    }
}
