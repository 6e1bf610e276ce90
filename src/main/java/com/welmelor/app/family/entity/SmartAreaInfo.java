/*
 * Holds an area's name, two icon resources and a selected flag. getIcon picks the icon from the
 * flag, and the flag is the only field that can change after the object is built.
 */
package com.welmelor.app.family.entity;

/**
 * 区域: 名称, 普通和选中两个图标, 是否选中
 */
public class SmartAreaInfo {
    private String name;
    private int iconNormal;
    private int iconSelected;
    private boolean selected;

    /**
     * This constructor leaves the name null and both icons 0.
     */
    public SmartAreaInfo() {
    }

    public SmartAreaInfo(String name, int iconNormal, int iconSelected, boolean selected) {
        this.name = name;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    /**
     * With iconNormal 10 and iconSelected 20, this gives 20 while the area is selected and 10
     * after setSelected(false).
     */
    public int getIcon() {
        return selected ? iconSelected : iconNormal;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
