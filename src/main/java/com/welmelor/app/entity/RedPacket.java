/*
 * Holds two strings, jje and mje, each null until set; nothing here parses or checks them.
 */
package com.welmelor.app.entity;

public class RedPacket {
    private String jje;
    private String mje;

    public String getJje() {
        return jje;
    }

    public void setJje(String jje) {
        this.jje = jje;
    }

    public String getMje() {
        return mje;
    }

    public void setMje(String mje) {
        this.mje = mje;
    }
}
