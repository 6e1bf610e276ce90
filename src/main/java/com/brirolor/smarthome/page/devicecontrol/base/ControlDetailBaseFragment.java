package com.brirolor.smarthome.page.devicecontrol.base;

import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;

/**
 * Base of the pages that control one device of the controlling host.
 */
public abstract class ControlDetailBaseFragment extends CheckMachineFragment {

    protected ControlDevice controlDevice;
}
