package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.enums.InfraredTopBoxKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒遥控: the set-top box remote's keys.
 */
public class InfraredTopBoxControlFragment extends InfraredKeysControlFragment {

    public static InfraredTopBoxControlFragment newInstance(ControlDevice controlDevice) {
        InfraredTopBoxControlFragment fragment = new InfraredTopBoxControlFragment();
        fragment.setArguments(args(controlDevice));
        return fragment;
    }

    @Override
    protected List<Integer> allKeys() {
        List<Integer> keys = new ArrayList<>();
        for (InfraredTopBoxKey k : InfraredTopBoxKey.values()) keys.add(k.getKey());
        return keys;
    }

    @Override
    protected String keyName(int key) {
        for (InfraredTopBoxKey k : InfraredTopBoxKey.values()) {
            if (k.getKey() == key) return k.getName();
        }
        return String.valueOf(key);
    }

    @Override
    protected String keysUrl() {
        return "/api/app/ctrl/GetInfTopBoxKeys";
    }
}
