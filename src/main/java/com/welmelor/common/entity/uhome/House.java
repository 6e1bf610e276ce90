/*
 * Holds the intercom user id and token of a UHome house, both read-only through getters.
 */
package com.welmelor.common.entity.uhome;

/**
 * UHome 房屋信息（对讲账号）
 */
public class House {
    private String intercomUserId;
    private String intercomToken;

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public String getIntercomToken() {
        return intercomToken;
    }
}
