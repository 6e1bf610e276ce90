/*
 * Logged-in user record. Identity fields such as id, account and token have getters only. The
 * profile fields, the community, the room and setUbPwd can be changed in place.
 */
package com.welmelor.common.entity;

/**
 * 登录用户
 */
public class User {
    private int id;
    private String account;
    private String token;
    private String nickName;
    private String headImage;
    private String gender;
    /**
     * Replaced together with communityName by changeSite, which then passes the user to
     * SessionCache.setUser.
     */
    private int comId;
    private String communityName;
    private int roomId;
    /**
     * An int with a getter only; nothing in the class changes it.
     */
    private int machineentry;
    private String setPwd;
    private String setUbPwd;
    private String talkpassword;
    /**
     * Kept as a string, not a boolean.
     */
    private String isNewUser;

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * roomId can be updated in place, unlike id and account.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getMachineentry() {
        return machineentry;
    }

    public String getSetPwd() {
        return setPwd;
    }

    public String getSetUbPwd() {
        return setUbPwd;
    }

    public void setSetUbPwd(String setUbPwd) {
        this.setUbPwd = setUbPwd;
    }

    public String getTalkpassword() {
        return talkpassword;
    }

    public String getIsNewUser() {
        return isNewUser;
    }
}
