package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * Keys of a fresh-air unit: off, on and the three fan speeds.
 */
public enum FreshKey implements IKeyAndName {
    OFF(0, "关"),
    ON(1, "开"),
    LOW(2, "低速"),
    MIDDLE(3, "中速"),
    HIGH(4, "高速");

    private final int key;
    private final String name;

    FreshKey(int key, String name) {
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
