package com.brirolor.smarthome.bean;

/**
 * 红外遥控器的一个按键：键值及是否已学习。
 */
public class SmartKey {

    private Integer key;
    private boolean learned;

    public Integer getKey() {
        return key;
    }

    public boolean isLearned() {
        return learned;
    }
}
