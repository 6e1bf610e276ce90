/*
 * Holds a door station's number, name, type and cloud intercom account, all read-only strings that
 * are exposed through getters.
 */
package com.welmelor.app.entity;

/**
 * 门口机：equipmentNum 编号，equipmentName 名称，equipmentType 类型（"2K3K" 无视频，其余为 U9），
 * talkName 云对讲账号
 */
public class EquipmentDoor {
    private String equipmentNum;
    private String equipmentName;
    private String equipmentType;
    private String talkName;

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getTalkName() {
        return talkName;
    }
}
