/*
 * Holds the access token of a UHome login, which is read through its getter.
 */
package com.welmelor.common.entity.uhome;

/**
 * UHome 登录令牌
 */
public class UHomeToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
