package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import com.brirolor.smarthome.bean.ControlDevice;

import java.util.List;

/**
 * 自定义遥控: a remote of its own keys; each learned key is shown as 按键 and its code.
 */
public class InfraredCustomControlFragment extends InfraredKeysControlFragment {

    public static InfraredCustomControlFragment newInstance(ControlDevice controlDevice) {
        InfraredCustomControlFragment fragment = new InfraredCustomControlFragment();
        fragment.setArguments(args(controlDevice));
        return fragment;
    }

    @Override
    protected List<Integer> allKeys() {
        return null;
    }

    @Override
    protected String keyName(int key) {
        return "按键" + key;
    }

    @Override
    protected String keysUrl() {
        return "/api/app/ctrl/GetInfCustomKeys";
    }
}
