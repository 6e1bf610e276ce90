/*
 * Maps each key of the infrared air-conditioner remote to its numeric code and label through
 * IKeyAndName. The codes run from 1 to 35 with no gaps, so a cooling temperature t has code t - 14
 * and a heating temperature t has code t + 1; for example cooling at 24℃ is 10 and heating at 24℃
 * is 25.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * Keys of an infrared air conditioner: 1 off, 2-16 cooling 16-30℃, 17-31 heating 16-30℃, then wind
 * and the A/B keys.
 */
public enum InfraredAirKey implements IKeyAndName {
    CLOSE(1, "关机"),
    COLD_16(2, "制冷16℃"),
    COLD_17(3, "制冷17℃"),
    COLD_18(4, "制冷18℃"),
    COLD_19(5, "制冷19℃"),
    COLD_20(6, "制冷20℃"),
    COLD_21(7, "制冷21℃"),
    COLD_22(8, "制冷22℃"),
    COLD_23(9, "制冷23℃"),
    COLD_24(10, "制冷24℃"),
    COLD_25(11, "制冷25℃"),
    COLD_26(12, "制冷26℃"),
    COLD_27(13, "制冷27℃"),
    COLD_28(14, "制冷28℃"),
    COLD_29(15, "制冷29℃"),
    COLD_30(16, "制冷30℃"),
    HOT_16(17, "制热16℃"),
    HOT_17(18, "制热17℃"),
    HOT_18(19, "制热18℃"),
    HOT_19(20, "制热19℃"),
    HOT_20(21, "制热20℃"),
    HOT_21(22, "制热21℃"),
    HOT_22(23, "制热22℃"),
    HOT_23(24, "制热23℃"),
    HOT_24(25, "制热24℃"),
    HOT_25(26, "制热25℃"),
    HOT_26(27, "制热26℃"),
    HOT_27(28, "制热27℃"),
    HOT_28(29, "制热28℃"),
    HOT_29(30, "制热29℃"),
    HOT_30(31, "制热30℃"),
    /**
     * The last key, B at 35, ends this range, and the TV codes start at 36.
     */
    WIND_SPEED(32, "风速"),
    WIND_SWEPT(33, "扫风"),
    A(34, "A"),
    B(35, "B");

    private final int key;
    private final String name;

    InfraredAirKey(int key, String name) {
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
