/*
 * Carries one home-screen banner entry as a flat set of string fields plus one untyped commodity
 * list, and HomeIndex keeps a list of these. There is no explicit constructor, so every field
 * starts as null and is filled only through the setters. No method converts, trims or validates
 * anything.
 */
package com.welmelor.app.entity;

public class HomeBanner {
    /**
     * The id is kept as a String, not a number, so ids compare as text and no numeric range
     * applies.
     */
    private String id;
    private String type;
    private String tableUrl;
    private String tableName;
    private String stype;
    private String linkUrl;
    private String yxid;
    private String activityDesc;
    /**
     * The comdityId, comdityXz and comdityPlid fields have accessors that follow this exact
     * spelling, so renaming a field means renaming its getter and setter with it.
     */
    private String comdityId;
    private String comdityXz;
    private String comdityPlid;
    /**
     * This is declared as Object, so the class puts no shape on the commodity data. Any reader
     * must check its runtime type before casting, and it may be null.
     */
    private Object commodityList;
    private String stageId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl = tableUrl;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getYxid() {
        return yxid;
    }

    public void setYxid(String yxid) {
        this.yxid = yxid;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getComdityId() {
        return comdityId;
    }

    public void setComdityId(String comdityId) {
        this.comdityId = comdityId;
    }

    public String getComdityXz() {
        return comdityXz;
    }

    public void setComdityXz(String comdityXz) {
        this.comdityXz = comdityXz;
    }

    public String getComdityPlid() {
        return comdityPlid;
    }

    public void setComdityPlid(String comdityPlid) {
        this.comdityPlid = comdityPlid;
    }

    public Object getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(Object commodityList) {
        this.commodityList = commodityList;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }
}
