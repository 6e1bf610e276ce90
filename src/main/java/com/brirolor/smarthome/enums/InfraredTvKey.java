/*
 * Maps TV remote keys to codes 36 to 61 and their labels. The digits put 0 last, so a digit d from
 * 1 to 9 has code 46 + d and 0 has code 56; for example 5 is 51.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * Keys of an infrared TV remote (codes 36-61).
 */
public enum InfraredTvKey implements IKeyAndName {
    SWITCH(36, "电源"),
    MUTE(37, "静音"),
    UP(38, "上"),
    DOWN(39, "下"),
    LEFT(40, "左"),
    RIGHT(41, "右"),
    CONFIRM(42, "确定"),
    CHANNEL_MINUS(43, "频道-"),
    CHANNEL_PLUS(44, "频道+"),
    VOL_MINUS(45, "音量-"),
    VOL_PLUS(46, "音量+"),
    NUM_1(47, "1"),
    NUM_2(48, "2"),
    NUM_3(49, "3"),
    NUM_4(50, "4"),
    NUM_5(51, "5"),
    NUM_6(52, "6"),
    NUM_7(53, "7"),
    NUM_8(54, "8"),
    NUM_9(55, "9"),
    NUM_0(56, "0"),
    /**
     * BACK comes after the digits here but before them on the set-top box, so do not assume the
     * same key order across remotes.
     */
    BACK(57, "返回"),
    A(58, "A"),
    B(59, "B"),
    C(60, "C"),
    D(61, "D");

    private final int key;
    private final String name;

    InfraredTvKey(int key, String name) {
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
