package com.brirolor.smarthome.base;

import com.brirolor.util.ControllingMachineHolder;

/**
 * A page that owns the controlling host: when it closes, no host is controlled any more.
 */
public abstract class DestroyRemoveMachineFragment extends CheckMachineFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            ControllingMachineHolder.getInstance().removeEquipment();
        }
    }
}
