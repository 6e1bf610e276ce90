/*
 * Serializable record of one device, holding a serial number, password, two ports, name, code,
 * parent id, type id, domain and a display flag, all stored as strings. The type id has both
 * String and int setters but only an int getter, which parses the stored text.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * 设备对象
 */
public class Equipment implements Serializable {

    private static final long serialVersionUID = -349148439254259387L;
    private String id;// ID
    private String device_num;// 设备序列号
    private String device_pwd;// 设备密码
    private String tx_port1;// 端口1
    private String tx_port2;// 端口2
    private String device_name;// 设备名称
    private String device_code;// 设备代码
    private String pid;// 所属父 节点ID
    private String dtid;// 设备类型
    private String domain;// 域名
    private String is_show;// 是否显示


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
     * The String overload stores the text unchecked, so a bad value shows up only later, as -1
     * from getDtid.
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

    /**
     * Being static, it returns the class's fixed serial id rather than anything from an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * 获取ID
     */

    public String getId() {
        return id;
    }

    /**
     * 设置ID
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * 获取设备名称
     */
    public String getDevice_name() {
        return device_name;
    }

    /**
     * 设备名称
     */
    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * 获得所属父节点ID
     */
    public String getPid() {
        return pid;
    }

    /**
     * 设置所属父节点ID
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * 获得设备序列号
     */
    public String getDevice_num() {
        return device_num;
    }

    /**
     * 设置设备序列号
     */
    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    /**
     * 获得设备密码
     */
    public String getDevice_pwd() {
        return device_pwd;
    }

    /**
     * 设备密码
     */
    public void setDevice_pwd(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    /**
     * 获得端口1
     */
    public String getTx_port1() {
        return tx_port1;
    }

    /**
     * 设置接口1
     */
    public void setTx_port1(String tx_port1) {
        this.tx_port1 = tx_port1;
    }

    /**
     * 获得接口2
     */
    public String getTx_port2() {
        return tx_port2;
    }

    /**
     * 设置接口2
     */
    public void setTx_port2(String tx_port2) {
        this.tx_port2 = tx_port2;
    }

    /**
     * 获取添加的设备的地址。
     */
    public String getEquipmentIP() {
        // Returns the same constant for every instance and reads neither domain nor any other
        // field.
        return "device-host.example";
    }


    /**
     * Parses the stored text and returns -1 when it is null or not a whole number. For example,
     * "8" gives 8, while "abc" or null gives -1. A stored value of -1 cannot be told apart from a
     * parse failure.
     */
    public int getDtid() {
        int rest = -1;
        try {
            rest = Integer.parseInt(dtid);
        } catch (Exception e) {

        }
        return rest;
    }

    /**
     * Stores the value's decimal text, so calling setDtid(8) and then getDtid() returns 8.
     */
    public void setDtid(int dtid) {
        this.dtid = String.valueOf(dtid);
    }
}
