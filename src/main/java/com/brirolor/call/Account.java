/*
 * Gson fills both fields by their names from the JSON; CloudCallService.initConfig reads only
 * getPassWord(), which becomes the login token.
 */
package com.brirolor.call;

/**
 * 云对讲登录账号：account 对讲账号，passWord 对讲令牌（以 JSON 交给 CloudCallService.initConfig）
 */
public class Account {
    private String account;
    private String passWord;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
