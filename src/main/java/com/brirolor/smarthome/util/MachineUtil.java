package com.brirolor.smarthome.util;

import com.welmelor.common.entity.Equipment;

public class MachineUtil {
    /**
     * 旧主机: a host without a type (dtid), such as one added by hand on this phone. Those are
     * reached only on the LAN and support no door lock or scenes over the cloud.
     */
    public static boolean isOldMachine(Equipment equipment) {
        return equipment != null && equipment.getDtid() <= 0;
    }
}
