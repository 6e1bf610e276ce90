/*
 * Maps a device type code to the drawable resource id of its icon, with several codes sharing one
 * image.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.R;

public class ImageSrcUtil {

    /**
     * Codes 1, 8, 40 and 49 share the air-conditioning image; 6 and 21 share the dome light; 12
     * and 19 share infrared induction; 18 and 33 share the lock; 25 and 38 share fresh air. Codes
     * 44 and 45 fall through to the custom icon, and 47 and 48 to the metered socket.
     */
    public static int matchDeviceIconSrc(int deviceType) {
        switch (deviceType) {
            // Cases are not in numeric order; switch matching does not depend on order, so a new
            // code can go anywhere as long as it is not repeated.
            case 1:
                return R.drawable.protection_air_conditioning;
            case 2:
                return R.drawable.tv;
            case 3:
                return R.drawable.dvd;
            case 4:
                return R.drawable.set_top_box;
            case 5:
                return R.drawable.icon_custom;
            case 8:
                return R.drawable.protection_air_conditioning;
            case 6:
                return R.drawable.protection_dome_light;
            case 7:
                return R.drawable.dimmer;
            case 9:
                return R.drawable.socket;
            case 10:
                return R.drawable.protection_curtain;
            case 20:
                return R.drawable.scenario;
            case 21:
                return R.drawable.protection_dome_light;
            case 25:
                return R.drawable.fresh_air_system;
            case 11:
                return R.drawable.emergency_alarm;
            case 12:
                return R.drawable.infrared_induction;
            case 13:
                return R.drawable.smoke;
            case 14:
                return R.drawable.gas;
            case 15:
                return R.drawable.magnetic_door;
            case 16:
                return R.drawable.window_magnetic;
            case 17:
                return R.drawable.general_alarm;
            case 18:
                return R.drawable.lock;
            case 19:
                return R.drawable.infrared_induction;
            case 27:
                return R.drawable.call_police;
            case 33:
                return R.drawable.lock;
            case 40:
                return R.drawable.protection_air_conditioning;
            case 41:
                return R.drawable.tv;
            case 42:
                return R.drawable.dvd;
            case 43:
                return R.drawable.set_top_box;
            case 44:
            case 45:
                return R.drawable.icon_custom;
            case 46:
                return R.drawable.floor_heating;
            case 47:
            case 48:
                return R.drawable.socket_calculated;
            case 49:
                return R.drawable.protection_air_conditioning;
            case 101:
                return R.drawable.water;
            case 102:
                return R.drawable.siren;
            case 103:
                return R.drawable.co;
            case 38:
                return R.drawable.fresh_air_system;
            case 39:
                return R.drawable.air_conditioning;
            // Unknown codes return 0, which Android never uses as a resource id, so callers must
            // check the result before showing it as an image.
            default:
                return 0;
        }
    }
}
