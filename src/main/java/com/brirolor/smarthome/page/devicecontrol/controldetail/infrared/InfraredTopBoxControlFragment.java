/*
 * Supplies the set-top box key set to InfraredKeysControlFragment. Every InfraredTopBoxKey code is
 * shown and named from that enum, and the learned keys are queried from the set-top box key path.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.InfraredTopBoxKey;

import java.util.List;

/**
 * 机顶盒遥控: the set-top box remote's keys.
 */
public class InfraredTopBoxControlFragment extends InfraredKeysControlFragment {

    public static InfraredTopBoxControlFragment newInstance(ControlDevice controlDevice) {
        InfraredTopBoxControlFragment fragment = new InfraredTopBoxControlFragment();
        // args stores the device under the key that onBindView reads back.
        fragment.setArguments(args(controlDevice));
        return fragment;
    }

    @Override
    protected List<Integer> allKeys() {
        return keysOf(InfraredTopBoxKey.values());
    }

    @Override
    protected String keyName(int key) {
        return nameOf(InfraredTopBoxKey.values(), key);
    }

    @Override
    protected String keysUrl() {
        return "/api/app/ctrl/GetInfTopBoxKeys";
    }
}
