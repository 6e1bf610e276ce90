/*
 * Holds one community: id, name, address, a distance string and a checked flag.
 * WelmeLorUtils.changeSite copies the id and name into the session user.
 */
package com.welmelor.common.entity;

/**
 * 站点（社区）
 */
public class SiteInfo {
    private int id;
    private String name;
    private String address;
    private String distance;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only setter in the class.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
