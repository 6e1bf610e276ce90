/*
 * Holds a set of link strings under names such as message, mycoupon, the order-list names, address
 * and setback, plus one int app value. It is a passive holder: each getter returns the stored
 * value and each setter overwrites it. Any link left unset comes back as null, so callers must
 * check before using it.
 */
package com.welmelor.app.entity;

public class LinkUrls {
    /**
     * This is the only non-string field. As an int it reads 0 until setApp is called, and its
     * accessors sit at the end of the class.
     */
    private int app;
    private String message;
    private String mycoupon;
    /**
     * allorder, waitorder, runorder, sucessorder and cancelorder are independent strings, so any
     * one can be null while the others are set.
     */
    private String allorder;
    private String waitorder;
    private String runorder;
    /**
     * The accessors are getSucessorder and setSucessorder, matching this exact field name.
     */
    private String sucessorder;
    private String mykeep;
    private String myitgl;
    private String about;
    /**
     * This address is a separate string from HomeMultipleItem's address field; the two are not
     * linked.
     */
    private String address;
    private String setback;
    private String couponexchange;
    private String recommend;
    private String umoney;
    private String paket;
    private String cancelorder;
    private String mycardlist;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMycoupon() {
        return mycoupon;
    }

    public void setMycoupon(String mycoupon) {
        this.mycoupon = mycoupon;
    }

    public String getAllorder() {
        return allorder;
    }

    public void setAllorder(String allorder) {
        this.allorder = allorder;
    }

    public String getWaitorder() {
        return waitorder;
    }

    public void setWaitorder(String waitorder) {
        this.waitorder = waitorder;
    }

    public String getRunorder() {
        return runorder;
    }

    public void setRunorder(String runorder) {
        this.runorder = runorder;
    }

    public String getSucessorder() {
        return sucessorder;
    }

    public void setSucessorder(String sucessorder) {
        this.sucessorder = sucessorder;
    }

    public String getMykeep() {
        return mykeep;
    }

    public void setMykeep(String mykeep) {
        this.mykeep = mykeep;
    }

    public String getMyitgl() {
        return myitgl;
    }

    public void setMyitgl(String myitgl) {
        this.myitgl = myitgl;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSetback() {
        return setback;
    }

    public void setSetback(String setback) {
        this.setback = setback;
    }

    public String getCouponexchange() {
        return couponexchange;
    }

    public void setCouponexchange(String couponexchange) {
        this.couponexchange = couponexchange;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }

    public String getPaket() {
        return paket;
    }

    public void setPaket(String paket) {
        this.paket = paket;
    }

    public String getCancelorder() {
        return cancelorder;
    }

    public void setCancelorder(String cancelorder) {
        this.cancelorder = cancelorder;
    }

    public String getMycardlist() {
        return mycardlist;
    }

    public void setMycardlist(String mycardlist) {
        this.mycardlist = mycardlist;
    }

    /**
     * Returns the primitive app value, or 0 if it was never set.
     */
    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }
}
