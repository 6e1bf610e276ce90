/*
 * Maps a device type code to the key enum whose values fill a function picker: codes 1 to 4 are
 * infrared appliance keys and 25 is fresh-air keys.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.enums.FreshKey;
import com.brirolor.smarthome.enums.InfraredAirKey;
import com.brirolor.smarthome.enums.InfraredDvdKey;
import com.brirolor.smarthome.enums.InfraredTopBoxKey;
import com.brirolor.smarthome.enums.InfraredTvKey;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

public class FunctionSpinnerUtil {

    /**
     * Any other code, including infrared type 5, yields an empty array rather than null, so
     * callers can loop without a check. This is an instance method, so it needs an object to call
     * it on.
     */
    public IKeyAndName[] getKeyAndNames(int type) {
        IKeyAndName[] keyAndNames;
        switch (type) {
            case 1:
                keyAndNames = InfraredAirKey.values();
                break;
            case 2:
                keyAndNames = InfraredTvKey.values();
                break;
            case 3:
                keyAndNames = InfraredDvdKey.values();
                break;
            case 4:
                keyAndNames = InfraredTopBoxKey.values();
                break;
            case 25:
                keyAndNames = FreshKey.values();
                break;
            default:
                keyAndNames = new IKeyAndName[0];
                break;
        }
        return keyAndNames;
    }
}
