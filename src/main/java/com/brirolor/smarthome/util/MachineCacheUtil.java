package com.brirolor.smarthome.util;

import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts kept on the phone per account: the ones added by hand (LAN hosts the cloud does not
 * list), the last host list shown, and the host last selected.
 */
public class MachineCacheUtil {

    private static String key(String name) {
        return SessionCache.get().getAccount() + "_" + name;
    }

    private static List<Equipment> read(String name) {
        String json = SharedPreUtils.getString(key(name));
        if (json == null) {
            return null;
        }
        return JsonUtil.getGson().fromJson(json, new TypeToken<List<Equipment>>() {
        }.getType());
    }

    public static List<Equipment> getAddedMachine() {
        return read("addedMachine");
    }

    /**
     * Adds a host by hand; one with the same number replaces the old entry.
     */
    public static void addMachine(Equipment machine) {
        List<Equipment> added = getAddedMachine();
        if (added == null) {
            added = new ArrayList<>();
        }
        removeFrom(added, machine.getDevice_num());
        added.add(machine);
        SharedPreUtils.setString(key("addedMachine"), JsonUtil.getGson().toJson(added));
    }

    public static void removeAddedMachine(String deviceNum) {
        List<Equipment> added = getAddedMachine();
        if (added != null && removeFrom(added, deviceNum)) {
            SharedPreUtils.setString(key("addedMachine"), JsonUtil.getGson().toJson(added));
        }
    }

    public static boolean isAddedMachine(String deviceNum) {
        List<Equipment> added = getAddedMachine();
        if (added != null) {
            for (Equipment e : added) {
                if (e.getDevice_num().equals(deviceNum)) return true;
            }
        }
        return false;
    }

    private static boolean removeFrom(List<Equipment> list, String deviceNum) {
        boolean removed = false;
        for (Iterator<Equipment> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getDevice_num().equals(deviceNum)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * The host list last loaded (cloud hosts and added ones), shown while the list loads again.
     */
    public static void cacheGateways(List<Equipment> gateways) {
        SharedPreUtils.setString(key("gateways"), JsonUtil.getGson().toJson(gateways));
    }

    public static List<Equipment> getGateways() {
        return read("gateways");
    }

    public static void cacheLastSelectMachine(String deviceNum) {
        SharedPreUtils.setString(key("lastSelectMachine"), deviceNum);
    }

    public static String getLastSelectMachine() {
        return SharedPreUtils.getString(key("lastSelectMachine"));
    }
}
