/*
 * Holds invite figures as plain values: a fan count, two commission amounts, a route string and a
 * flag. The numbers default to 0, the flag to false and the string to null.
 */
package com.welmelor.app.entity;

public class InviteInfo {
    private int fansNum;
    /**
     * The field is named isHaveInvite, so its accessors are isHaveInvite and setHaveInvite.
     */
    private boolean isHaveInvite;
    /**
     * Both commission amounts are doubles, so sums or comparisons of them can carry binary
     * rounding error.
     */
    private double myCommission;
    private String pageRoute;
    private double willGetCommission;

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public boolean isHaveInvite() {
        return isHaveInvite;
    }

    public void setHaveInvite(boolean haveInvite) {
        isHaveInvite = haveInvite;
    }

    public double getMyCommission() {
        return myCommission;
    }

    public void setMyCommission(double myCommission) {
        this.myCommission = myCommission;
    }

    public String getPageRoute() {
        return pageRoute;
    }

    public void setPageRoute(String pageRoute) {
        this.pageRoute = pageRoute;
    }

    public double getWillGetCommission() {
        return willGetCommission;
    }

    public void setWillGetCommission(double willGetCommission) {
        this.willGetCommission = willGetCommission;
    }
}
