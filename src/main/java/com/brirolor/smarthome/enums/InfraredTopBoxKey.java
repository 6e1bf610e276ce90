/*
 * Maps set-top box remote keys to codes 62 to 90 and their labels. The digits run from 77 to 86
 * with 0 last, so a digit d from 1 to 9 has code 76 + d and 0 has code 86.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * Keys of an infrared set-top box remote (codes 62-90).
 */
public enum InfraredTopBoxKey implements IKeyAndName {
    SWITCH(62, "电源"),
    MUTE(63, "静音"),
    UP(64, "上"),
    DOWN(65, "下"),
    LEFT(66, "左"),
    RIGHT(67, "右"),
    CONFIRM(68, "确定"),
    CHANNEL_MINUS(69, "频道-"),
    CHANNEL_PLUS(70, "频道+"),
    VOL_MINUS(71, "音量-"),
    VOL_PLUS(72, "音量+"),
    /**
     * LAST and NEXT exist only on this remote, so the codes after them are shifted compared with
     * the TV layout.
     */
    LAST(73, "上一个"),
    NEXT(74, "下一个"),
    HOME(75, "主页"),
    BACK(76, "返回"),
    NUM_1(77, "1"),
    NUM_2(78, "2"),
    NUM_3(79, "3"),
    NUM_4(80, "4"),
    NUM_5(81, "5"),
    NUM_6(82, "6"),
    NUM_7(83, "7"),
    NUM_8(84, "8"),
    NUM_9(85, "9"),
    NUM_0(86, "0"),
    A(87, "A"),
    B(88, "B"),
    C(89, "C"),
    D(90, "D");

    private final int key;
    private final String name;

    InfraredTopBoxKey(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getKey() {
        return key;
    }
}
