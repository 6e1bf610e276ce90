/*
 * Plain holder for a list of sites and the one currently chosen; both start null, and the setters
 * store the references as given.
 */
package com.welmelor.common.entity;

import java.util.List;

/**
 * 小区信息
 */
public class CommunityInfo {

    private List<SiteInfo> communityList;

    private SiteInfo nowCommunity;

    public List<SiteInfo> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<SiteInfo> communityList) {
        this.communityList = communityList;
    }

    public SiteInfo getNowCommunity() {
        return nowCommunity;
    }

    public void setNowCommunity(SiteInfo nowCommunity) {
        this.nowCommunity = nowCommunity;
    }

}
