/*
 * Models one row of the home-screen list, where a single class carries the fields for every layout
 * kind and the layout is chosen from a letter code. The constructor stores the code as groupLogo,
 * and getItemType passes it through getHomeType on every call. Because of that, a later
 * setGroupLogo also changes the type the item reports. Fields a given layout does not use simply
 * stay null, zero or false. The class implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library, which is how an adapter reads the row's type.
 */
package com.welmelor.app.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeMultipleItem implements MultiItemEntity {

    /**
     * 头布局为TYPE_TEMP跳过
     */
    public static final int TYPE_TEMP = 0;
    /**
     * 首页头布局类型A-超市feed-3个商品一排
     */
    public static final int TYPE_A = 1;
    /**
     * 首页头布局类型B：超市
     */
    public static final int TYPE_B = 2;
    /**
     * 首页头布局类型D-无线入网
     */
    public static final int TYPE_D = 4;
    /**
     * 首页头布局类型E
     */
    public static final int TYPE_E = 5;
    /**
     * 首页头布局类型F-促销type
     */
    public static final int TYPE_F = 6;
    /**
     * 首页头布局类型G-切换选择
     */
    public static final int TYPE_G = 7;
    /**
     * 首页头布局类型H-美食排行type
     */
    public static final int TYPE_H = 8;
    /**
     * 首页头布局类型-商家
     */
    public static final int TYPE_MERCHANT = 13;

    /**
     * 布局类型
     */
    private String groupLogo;
    /**
     * 主题id
     */
    private int id;
    /**
     *主题名
     */
    private String title;
    /**
     *主题描述  活动开始时间
     */
    private String detail;
    /**
     *查看权限等级
     */
    private String viewLevel;
    /**
     *商圈id
     */
    private int comid;
    /**
     *主题图片地址
     */
    private String imgUrl;
    /**
     *主题链接
     */
    private String linkUrl;

    /**
     * 当类型为美食排行时的属性设定
     */
    private String logo;
    private String name;
    /**
     * orderSum, plid and tradeSum are primitives and read as 0 when never set, so 0 cannot be told
     * apart from missing.
     */
    private int orderSum;
    private int plid;
    private String remark;
    private int tradeSum;

    /**
     * 美食详情
     */
    private String address;
    /**
     * These merchant detail values, including ktime, jtime and isyh, are kept as raw text; nothing
     * here parses times or flags.
     */
    private String deliveryType;
    private String deliveryWeek;
    private String sjTel;
    private String sjms;
    private String ktime;
    private String jtime;
    private String isyh;

    /**
     * All three list fields start as null, not empty, so callers must null-check before iterating.
     */
    private List<HomeDiscount> yhqList;
    private List<HomeTrade> tradeList;
    private List<HomePromotion> promotionList;//类型-F 切换选择列表

    /**
     * Like the other lists, the setter stores the caller's list reference as it is.
     */
    private List<HomeViewPoses> viewPoses;//类型-A 切换选择列表

    /**
     * Maps a one-letter code to a layout constant by testing A, D, F, G, H and S in turn. For
     * example, "F" gives TYPE_F (6) and "S" gives TYPE_MERCHANT (13). Matching is exact and
     * case-sensitive, so "a", "B", "E", an empty string or null all fall through to TYPE_TEMP (0).
     * The literal is the receiver of equals, so a null code does not throw.
     */
    public static final int getHomeType(String type) {
        if ("A".equals(type)) {
            return TYPE_A;
        }
        if ("D".equals(type)) {
            return TYPE_D;
        }
        if ("F".equals(type)) {
            return TYPE_F;
        }
        if ("G".equals(type)) {
            return TYPE_G;
        }
        if ("H".equals(type)) {
            return TYPE_H;
        }
        if ("S".equals(type)) {
            return TYPE_MERCHANT;
        }
        return TYPE_TEMP;

    }

    /**
     * This is the only constructor, so every instance needs a code up front. Null is accepted and
     * later yields TYPE_TEMP.
     */
    public HomeMultipleItem(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    /**
     * Recomputes the type from the current groupLogo on every call rather than caching it, so it
     * always agrees with the latest setGroupLogo.
     */
    @Override
    public int getItemType() {
        return getHomeType(getGroupLogo());
    }

    /**
     * 超市item
     */
    private HomeTrade homeTrade;

    /**
     * Holds a single HomeTrade apart from tradeList; nothing in this class keeps the two in step.
     */
    public HomeTrade getHomeTrade() {
        return homeTrade;
    }

    public void setHomeTrade(HomeTrade homeTrade) {
        this.homeTrade = homeTrade;
    }

    /**
     * 默认头列表非type=D 都是隐藏最上面日期的
     */
    private boolean isShowTop;

    /**
     * The field is named isShowTop, so its accessors are isShowTop and setShowTop. It stays false
     * until setShowTop(true) is called.
     */
    public boolean isShowTop() {
        return isShowTop;
    }

    public void setShowTop(boolean showTop) {
        isShowTop = showTop;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getViewLevel() {
        return viewLevel;
    }

    public void setViewLevel(String viewLevel) {
        this.viewLevel = viewLevel;
    }

    public int getComid() {
        return comid;
    }

    public void setComid(int comid) {
        this.comid = comid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * This value also drives getItemType, so whatever is stored here decides the row's layout.
     */
    public String getGroupLogo() {
        return groupLogo;
    }

    /**
     * Replacing the code on an item already in a list changes the type it reports from then on.
     */
    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public List<HomeViewPoses> getViewPoses() {
        return viewPoses;
    }

    public void setViewPoses(List<HomeViewPoses> viewPoses) {
        this.viewPoses = viewPoses;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSjTel() {
        return sjTel;
    }

    public void setSjTel(String sjTel) {
        this.sjTel = sjTel;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryWeek() {
        return deliveryWeek;
    }

    public void setDeliveryWeek(String deliveryWeek) {
        this.deliveryWeek = deliveryWeek;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(int orderSum) {
        this.orderSum = orderSum;
    }

    public int getTradeSum() {
        return tradeSum;
    }

    public void setTradeSum(int tradeSum) {
        this.tradeSum = tradeSum;
    }

    public String getSjms() {
        return sjms;
    }

    public void setSjms(String sjms) {
        this.sjms = sjms;
    }

    public String getIsyh() {
        return isyh;
    }

    public void setIsyh(String isyh) {
        this.isyh = isyh;
    }

    public String getKtime() {
        return ktime;
    }

    public void setKtime(String ktime) {
        this.ktime = ktime;
    }

    public String getJtime() {
        return jtime;
    }

    public void setJtime(String jtime) {
        this.jtime = jtime;
    }

    public String getZk() {
        return zk;
    }

    public void setZk(String zk) {
        this.zk = zk;
    }

    /**
     * Declared after its accessors; getZk returns null until setZk is called.
     */
    private String zk;

    public int getPlid() {
        return plid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public List<HomeDiscount> getYhqList() {
        return yhqList;
    }

    public void setYhqList(List<HomeDiscount> yhqList) {
        this.yhqList = yhqList;
    }

    public List<HomePromotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<HomePromotion> promotionList) {
        this.promotionList = promotionList;
    }

    public List<HomeTrade> getTradeList() {
        return tradeList;
    }

    public void setTradeList(List<HomeTrade> tradeList) {
        this.tradeList = tradeList;
    }

}
