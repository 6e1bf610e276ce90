/*
 * Keeps the current host in one shared instance. setEquipment replaces it, removeEquipment clears
 * it, and getEquipment returns null until one is set or after it is cleared.
 */
package com.brirolor.util;

import com.welmelor.common.entity.Equipment;

/**
 * The host (machine) that the smart-home pages are controlling now.
 */
public class ControllingMachineHolder {

    private static final ControllingMachineHolder INSTANCE = new ControllingMachineHolder();
    private Equipment equipment;

    private ControllingMachineHolder() {
    }

    public static ControllingMachineHolder getInstance() {
        return INSTANCE;
    }

    public Equipment getEquipment() {
        return equipment;
    }

    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }

    public void removeEquipment() {
        equipment = null;
    }
}
