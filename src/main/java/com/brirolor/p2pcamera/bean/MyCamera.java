/*
 * Extends the P2P library's Camera with the UID, the user name and the password, which are fixed
 * at construction so that connection code can read them back.
 */
package com.brirolor.p2pcamera.bean;

import com.tutk.IOTC.Camera;

/**
 * 一台 P2P 摄像头：在 Camera 上记下连接所需的 UID 和观看账号、密码。
 */
public class MyCamera extends Camera {

    /**
     * The fields are final, so changing the credentials means creating a new MyCamera.
     */
    private final String userName;
    private final String uid;
    private final String password;

    public MyCamera(String userName, String uid, String password) {
        this.userName = userName;
        this.uid = uid;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getUID() {
        return uid;
    }

    public String getPassword() {
        return password;
    }
}
