package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.InfraredTvKey;

import java.util.ArrayList;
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
        List<Integer> keys = new ArrayList<>();
        for (InfraredTvKey k : InfraredTvKey.values()) keys.add(k.getKey());
        return keys;
    }

    @Override
    protected String keyName(int key) {
        for (InfraredTvKey k : InfraredTvKey.values()) {
            if (k.getKey() == key) return k.getName();
        }
        return String.valueOf(key);
    }

    @Override
    protected String keysUrl() {
        return "/api/app/ctrl/GetInfTvKeys";
    }
}
