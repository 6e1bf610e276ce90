package com.welmelor.app.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.common.Constants;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.SiteInfo;
import com.welmelor.common.entity.User;
import com.welmelor.common.util.H5Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's router: the function keys of the navigation bar, the home icons and the H5 pages
 * (Constants.MAIN_FUNCTION_*), door opening and the community switch. Screens are named by class
 * name, like the Constants.*_ACTIVITY names, so the router does not tie every screen into one build
 * unit.
 */
public class WelmeLorUtils {
    private static final String PKG = "com.welmelor.app";
    private static final String ACCESS_MAIN = PKG + ".activity.AccessMainActivity";
    private static final String ACCESS_DOOR = PKG + ".activity.AccessDoorActivity";
    private static final String BIND_ROOM = PKG + ".activity.BindRoomActivity";
    private static final String SEARCH_SITE = PKG + ".activity.SearchSiteActivity";
    private static final String SMART_VIDEO_HOME = PKG + ".activity.SmartVideoHomeActivity";
    private static final String SMART_DOOR_LIST = PKG + ".activity.SmartDoorListActivity";
    private static final String SMART_BRACELET_ADD = PKG + ".activity.SmartBraceletAddActivity";
    private static final String SMART_UHOME = PKG + ".smarthome.activity.SmartUHomeActivity";
    private static final String UHOME_ACCESS = PKG + ".activity.uhome.UHomeAccessControlActivity";
    private static final String UHOME_CHOOSE_DOOR = PKG + ".activity.uhome.UHomeChooseDoorActivity";

    /**
     * Runs one function key or opens one page: "http…" and "/route" open the H5 screen; an unknown
     * key does nothing.
     */
    public static void functionPosition(String newUrl) {
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }
        switch (newUrl) {
            case Constants.MAIN_FUNCTION_UNLOCK:
                unlock();
                break;
            case Constants.MAIN_FUNCTION_DOOR:
                toAccessControl();
                break;
            case Constants.MAIN_FUNCTION_VIDEOSHOW:
                start(SMART_VIDEO_HOME);
                break;
            case Constants.MAIN_FUNCTION_SMARTHOME:
                start(SMART_UHOME);
                break;
            case Constants.MAIN_FUNCTION_SMART_DOOR:
                start(SMART_DOOR_LIST);
                break;
            case Constants.MAIN_FUNCTION_BRACELET:
                start(SMART_BRACELET_ADD);
                break;
            case Constants.MAIN_FUNCTION_CLOUDPARK:
                H5Utils.toH5Activity(H5Utils.H5URL_CAR);
                break;
            case Constants.MAIN_FUNCTION_PERSON:
                start(Constants.PERSON_ACTIVITY);
                break;
            default:
                if (newUrl.startsWith(Constants.MAIN_FUNCTION_HTTP) || newUrl.startsWith("/")) {
                    H5Utils.toH5Activity(newUrl);
                }
                break;
        }
    }

    /**
     * 开门: a UHome account picks a door of its house; otherwise a user with a bound room gets the
     * door list, and one without is sent to bind a room.
     */
    public static void unlock() {
        if (SessionCache.get().getUHomeToken() != null) {
            start(UHOME_CHOOSE_DOOR);
        } else if (SessionCache.get().isAudited()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(Constants.IS_UNLOCK, true);
            ActivityUtils.startActivity(bundle, PKG, ACCESS_DOOR);
        } else {
            toBindRoom();
        }
    }

    /**
     * 门禁: the same order as the family page's lock entry.
     */
    private static void toAccessControl() {
        if (SessionCache.get().getUHomeToken() != null) {
            start(UHOME_ACCESS);
        } else if (SessionCache.get().isAudited()) {
            start(ACCESS_MAIN);
        } else {
            toBindRoom();
        }
    }

    private static void toBindRoom() {
        ToastUtils.showShort(R.string.bind_room_pending_review);
        start(BIND_ROOM);
    }

    public static void toSearchSiteActivity() {
        start(SEARCH_SITE);
    }

    /**
     * After the server has accepted the new community: the session user takes its id and name,
     * the site is cached, and MsgEvent 102 tells the open pages.
     */
    public static void changeSite(SiteInfo siteInfo) {
        User user = SessionCache.get().getUser();
        if (user != null) {
            user.setComId(siteInfo.getId());
            user.setCommunityName(siteInfo.getName());
            SessionCache.get().setUser(user);
        }
        changeSiteInfo(siteInfo);
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_COMMUNITY));
    }

    public static void changeSiteInfo(SiteInfo siteInfo) {
        SessionCache.get().setSiteInfo(siteInfo);
    }

    public static boolean isListNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    private static void start(String className) {
        ActivityUtils.startActivity(PKG, className);
    }
}
