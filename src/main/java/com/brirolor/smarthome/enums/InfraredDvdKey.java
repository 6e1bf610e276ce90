/*
 * Maps DVD and background-music remote keys to codes 91 to 113 and their labels. The range follows
 * the set-top box codes, so the remotes share one number space without overlap.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * Keys of an infrared DVD / background music remote (codes 91-113).
 */
public enum InfraredDvdKey implements IKeyAndName {
    ON_OFF(91, "电源"),
    MUTE(92, "静音"),
    PLAY(93, "播放"),
    PAUSE(94, "暂停"),
    STOP(95, "停止"),
    PREVIOUS_SONG(96, "上一曲"),
    NEXT_SONG(97, "下一曲"),
    REWIND(98, "快退"),
    FAST_FORWARD(99, "快进"),
    VOL_ADD(100, "音量+"),
    VOL_SUBTRACT(101, "音量-"),
    UP(102, "上"),
    /**
     * InfraredKey.DVD_DOWM refers to this constant by name, so renaming it means changing that as
     * well.
     */
    DOWM(103, "下"),
    LEFT(104, "左"),
    RIGHT(105, "右"),
    CONFIRM(106, "确定"),
    BACK(107, "返回"),
    CHANNEL(108, "音轨"),
    WAREHOUSE(109, "出仓"),
    A(110, "A"),
    B(111, "B"),
    C(112, "C"),
    D(113, "D");

    private final int key;
    private final String name;

    InfraredDvdKey(int key, String name) {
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
