/*
 * Holds only a dynamic door password, which is read through its getter.
 */
package com.welmelor.app.entity.uhome;

/**
 * UHome 动态开门密码
 */
public class RandomPwd {
    private String passWord;

    public String getPassWord() {
        return passWord;
    }
}
