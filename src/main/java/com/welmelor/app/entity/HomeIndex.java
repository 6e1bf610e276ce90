/*
 * Gathers the whole home-screen payload in one object: the icon and banner lists, a notice, the
 * activity-page settings, the list of multi-layout activity items and a closing flag. Every field
 * starts as null or false. The getters hand back the stored references as they are, so changes to
 * a returned list show up here.
 */
package com.welmelor.app.entity;

import java.util.List;

public class HomeIndex {
    private List<HomeIcon> icons;
    private List<HomeBanner> banners;
    private HomeNotice notice;
    private HomeActivityPage activePage;
    /**
     * Each HomeMultipleItem in this list works out its own layout type from its groupLogo, so the
     * list can mix layouts freely.
     */
    private List<HomeMultipleItem> activity;
    /**
     * The accessors are isXzClose and setXzClose, and the value is false until set.
     */
    private boolean xzClose;

    public boolean isXzClose() {
        return xzClose;
    }

    public void setXzClose(boolean xzClose) {
        this.xzClose = xzClose;
    }

    public List<HomeIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<HomeIcon> icons) {
        this.icons = icons;
    }

    public List<HomeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<HomeBanner> banners) {
        this.banners = banners;
    }

    public HomeNotice getNotice() {
        return notice;
    }

    public void setNotice(HomeNotice notice) {
        this.notice = notice;
    }

    public HomeActivityPage getActivePage() {
        return activePage;
    }

    public void setActivePage(HomeActivityPage activePage) {
        this.activePage = activePage;
    }

    public List<HomeMultipleItem> getActivity() {
        return activity;
    }

    public void setActivity(List<HomeMultipleItem> activity) {
        this.activity = activity;
    }
}
