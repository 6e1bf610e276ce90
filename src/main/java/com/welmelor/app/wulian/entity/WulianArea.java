package com.welmelor.app.wulian.entity;

import com.welmelor.app.family.entity.SmartAreaInfo;

/**
 * 区域, the same entity as {@link SmartAreaInfo} of the older family screens.
 */
public class WulianArea extends SmartAreaInfo {
    public WulianArea() {
    }

    public WulianArea(String name, int iconNormal, int iconSelected, boolean selected) {
        super(name, iconNormal, iconSelected, selected);
    }
}
