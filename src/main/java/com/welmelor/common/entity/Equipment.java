/*
 * Serializable record of one unlock device, with plain string getters and setters for its fields.
 * The device type dtid is stored as a string but read back as an int. getEquipmentIP returns the
 * same fixed host for every instance.
 */
package com.welmelor.common.entity;

import java.io.Serializable;

/**
 * 开锁设备信息
 */
public class Equipment implements Serializable {

    /**
     * Fixed so that instances serialized earlier can still be read after compatible field changes.
     */
    private static final long serialVersionUID = -349148439254259387L;

    public final static String EQUIPMENT_IP = "uhome.partner.example";

    private String id;

    private String device_name;

    private String pid;

    private String device_num;

    private String device_code;

    private String device_pwd;

    private String tx_port1;

    private String tx_port2;

    // 设备外网地址
    private String domain;

    // 设备类型 DTID
    private String dtid;

    // 是否显示
    private String is_show;

    // 前缀
    private String areaIP;

    public String getAreaIP() {
        return areaIP;
    }

    public void setAreaIP(String areaIP) {
        this.areaIP = areaIP;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * String overload that stores the value unchanged; getDtid converts it when it is read.
     */
    public void setDtid(String dtid) {
        this.dtid = dtid;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getDevice_pwd() {
        return device_pwd;
    }

    public void setDevice_pwd(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    public String getTx_port1() {
        return tx_port1;
    }

    public void setTx_port1(String tx_port1) {
        this.tx_port1 = tx_port1;
    }

    public String getTx_port2() {
        return tx_port2;
    }

    public void setTx_port2(String tx_port2) {
        this.tx_port2 = tx_port2;
    }

    /**
     * Parses the stored text: "12" gives 12, while null, "" or "abc" make parseInt throw and the
     * result is -1, so -1 stands for no valid type.
     */
    public int getDtid() {
        try {
            return Integer.parseInt(dtid);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Int overload: setDtid(7) stores "7", which getDtid reads back as 7.
     */
    public void setDtid(int dtid) {
        this.dtid = String.valueOf(dtid);
    }

    /**
     * Prints the raw dtid text, so an unparsable value appears here even though getDtid returns -1
     * for it.
     */
    @Override
    public String toString() {
        return "Equipment{" +
                "id='" + id + '\'' +
                ", device_name='" + device_name + '\'' +
                ", pid='" + pid + '\'' +
                ", device_num='" + device_num + '\'' +
                ", device_code='" + device_code + '\'' +
                ", device_pwd='" + device_pwd + '\'' +
                ", tx_port1='" + tx_port1 + '\'' +
                ", tx_port2='" + tx_port2 + '\'' +
                ", domain='" + domain + '\'' +
                ", dtid='" + dtid + '\'' +
                ", is_show='" + is_show + '\'' +
                ", areaIP='" + areaIP + '\'' +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getEquipmentIP() {
        return EQUIPMENT_IP;
    }
}
