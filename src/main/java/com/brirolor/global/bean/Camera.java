package com.brirolor.global.bean;

import java.io.Serializable;

/**
 * A network camera of the account (or one found on the LAN, with cid and ip only).
 */
public class Camera implements Serializable {
    private String id;
    private String name;
    private String cid;
    private String ip;
    private String userName;
    private String passWord;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }
}
