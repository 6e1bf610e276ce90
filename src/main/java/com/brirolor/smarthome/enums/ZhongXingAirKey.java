/*
 * Maps each command of a ZhongXing air conditioner to an integer key code and a Chinese display
 * label, exposed through IKeyAndName. The constants cover off and on, cooling from 10 to 32 ℃ and
 * heating from 12 to 55 ℃. Callers read getKey() for the code to send and getName() for the text
 * to show.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

public enum  ZhongXingAirKey implements IKeyAndName {
    OFF(0x00,"关"),
    ON(0x01,"开"),
    /**
     * Cooling codes equal the target temperature: COLD_10 is 0x0A = 10 and COLD_32 is 0x20 = 32,
     * so the range 0x0A..0x20 stays clear of OFF and ON.
     */
    COLD_10(0x0A,"制冷10℃"),
    COLD_11(0x0B,"制冷11℃"),
    COLD_12(0x0C,"制冷12℃"),
    COLD_13(0x0D,"制冷13℃"),
    COLD_14(0x0E,"制冷14℃"),
    COLD_15(0x0F,"制冷15℃"),
    COLD_16(0x10,"制冷16℃"),
    COLD_17(0x11,"制冷17℃"),
    COLD_18(0x12,"制冷18℃"),
    COLD_19(0x13,"制冷19℃"),
    COLD_20(0x14,"制冷20℃"),
    COLD_21(0x15,"制冷21℃"),
    COLD_22(0x16,"制冷22℃"),
    COLD_23(0x17,"制冷23℃"),
    COLD_24(0x18,"制冷24℃"),
    COLD_25(0x19,"制冷25℃"),
    COLD_26(0x1A,"制冷26℃"),
    COLD_27(0x1B,"制冷27℃"),
    COLD_28(0x1C,"制冷28℃"),
    COLD_29(0x1D,"制冷29℃"),
    COLD_30(0x1E,"制冷30℃"),
    COLD_31(0x1F,"制冷31℃"),
    COLD_32(0x20,"制冷32℃"),

    /**
     * Heating codes are the temperature plus 100: HOT_12 is 0x70 = 112 and HOT_55 is 0x9B = 155,
     * which keeps them apart from the cooling range.
     */
    HOT_12(0x70,"制热12℃"),
    HOT_13(0x71,"制热13℃"),
    HOT_14(0x72,"制热14℃"),
    HOT_15(0x73,"制热15℃"),
    HOT_16(0x74,"制热16℃"),
    HOT_17(0x75,"制热17℃"),
    HOT_18(0x76,"制热18℃"),
    HOT_19(0x77,"制热19℃"),
    HOT_20(0x78,"制热20℃"),
    HOT_21(0x79,"制热21℃"),
    HOT_22(0x7A,"制热22℃"),
    HOT_23(0x7B,"制热23℃"),
    HOT_24(0x7C,"制热24℃"),
    HOT_25(0x7D,"制热25℃"),
    HOT_26(0x7E,"制热26℃"),
    HOT_27(0x7F,"制热27℃"),
    HOT_28(0x80,"制热28℃"),
    HOT_29(0x81,"制热29℃"),
    HOT_30(0x82,"制热30℃"),
    HOT_31(0x83,"制热31℃"),
    HOT_32(0x84,"制热32℃"),
    HOT_33(0x85,"制热33℃"),
    HOT_34(0x86,"制热34℃"),
    HOT_35(0x87,"制热35℃"),
    HOT_36(0x88,"制热36℃"),
    HOT_37(0x89,"制热37℃"),
    HOT_38(0x8A,"制热38℃"),
    HOT_39(0x8B,"制热39℃"),
    HOT_40(0x8C,"制热40℃"),
    HOT_41(0x8D,"制热41℃"),
    HOT_42(0x8E,"制热42℃"),
    HOT_43(0x8F,"制热43℃"),
    HOT_44(0x90,"制热44℃"),
    HOT_45(0x91,"制热45℃"),
    HOT_46(0x92,"制热46℃"),
    HOT_47(0x93,"制热47℃"),
    HOT_48(0x94,"制热48℃"),
    HOT_49(0x95,"制热49℃"),
    HOT_50(0x96,"制热50℃"),
    HOT_51(0x97,"制热51℃"),
    HOT_52(0x98,"制热52℃"),
    HOT_53(0x99,"制热53℃"),
    HOT_54(0x9A,"制热54℃"),
    HOT_55(0x9B,"制热55℃");


    ZhongXingAirKey() {
        key=this.ordinal();
    }

    /**
     * Every listed constant uses this constructor, so each has an explicit key and a non-null
     * name.
     */
    ZhongXingAirKey(int key,String name) {
        this.key=key;
        this.name=name;
    }

    private String name;
    private int key;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getKey() {
        return key;
    }
}
