package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 主机（网关）下的一个受控设备，服务器设备列表中的一项。
 */
public class ControlDevice implements Serializable {

    private static final long serialVersionUID = 5318467520457212733L;

    private String id;
    private String name;
    /** 设备类型，如 7 调速、10 调光/窗帘、18 门锁、25 新风、31 地暖、41 电视、43 机顶盒 */
    private int type;
    private int roomId;
    /** 开关状态：1 开，0 关，-2 不在线 */
    private int switchState;
    /** 调光、调速等的参数值（0~100） */
    private int coreParamvalue;
    private int unitCode;
    /** 设备自己的控制地址；为空时无法控制 */
    private String control_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getCoreParamvalue() {
        return coreParamvalue;
    }

    public void setCoreParamvalue(int coreParamvalue) {
        this.coreParamvalue = coreParamvalue;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public String getControl_url() {
        return control_url;
    }
}
