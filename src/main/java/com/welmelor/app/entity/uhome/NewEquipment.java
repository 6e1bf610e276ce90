/*
 * Mutable holder for one device record: string ids for the device, its community, serial number,
 * organization and person, plus online, closed and intercom flags and an int platform code. Each
 * field has a plain getter and setter with no checks, so any value, null included, is stored as
 * given.
 */
package com.welmelor.app.entity.uhome;

public class NewEquipment {
    private String id;//主机id
    private String name;
    private String coId;  //社区id
    private String num;//设备序列号
    private String rId;    //机构id
    private String csId;    //个人id
    private String intercomUserId;
    private boolean isOnline;
    private boolean isClosed;//门锁使用
    private boolean useIntercom;//是否使用租户对讲
    private int platform;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Getter and setter keep the field's lowercase r, so JavaBeans-style introspection names this
     * property rId rather than RId.
     */
    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getCsId() {
        return csId;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public void setIntercomUserId(String intercomUserId) {
        this.intercomUserId = intercomUserId;
    }

    /**
     * The field is isClosed but the is/set accessors name the bean property closed, and isOnline
     * works the same way, so field-based and property-based mapping see different names.
     */
    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isUseIntercom() {
        return useIntercom;
    }

    public void setUseIntercom(boolean useIntercom) {
        this.useIntercom = useIntercom;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
