/*
 * Holds one door-opening record: the community name, the door station name and the time, all
 * strings. Each field has a setter, so records can also be built in code.
 */
package com.welmelor.app.entity.uhome;

/**
 * UHome 开门记录：coName 小区名称，eqName 门口机名称，logTime 开门时间
 */
public class UnlockRecordBean {
    private String coName;
    private String eqName;
    private String logTime;

    public String getCoName() {
        return coName;
    }

    public void setCoName(String coName) {
        this.coName = coName;
    }

    public String getEqName() {
        return eqName;
    }

    public void setEqName(String eqName) {
        this.eqName = eqName;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }
}
