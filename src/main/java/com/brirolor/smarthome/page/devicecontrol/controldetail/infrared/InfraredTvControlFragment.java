/*
 * Supplies the TV key set to InfraredKeysControlFragment. All InfraredTvKey codes are shown in
 * enum order and named from that enum, and the learned keys are queried from the TV key path.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.InfraredTvKey;

import java.util.List;

/**
 * 电视遥控: the TV remote's keys.
 */
public class InfraredTvControlFragment extends InfraredKeysControlFragment {

    public static InfraredTvControlFragment newInstance(ControlDevice controlDevice) {
        InfraredTvControlFragment fragment = new InfraredTvControlFragment();
        fragment.setArguments(args(controlDevice));
        return fragment;
    }

    @Override
    protected List<Integer> allKeys() {
        // Codes the enum has but the remote has not learned are still shown, drawn grey.
        return keysOf(InfraredTvKey.values());
    }

    @Override
    protected String keyName(int key) {
        return nameOf(InfraredTvKey.values(), key);
    }

    @Override
    protected String keysUrl() {
        return "/api/app/ctrl/GetInfTvKeys";
    }
}
