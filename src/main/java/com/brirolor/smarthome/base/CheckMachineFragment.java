package com.brirolor.smarthome.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.util.ControllingMachineHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the pages that work on the controlling host: checkControllingMachine tells whether one
 * is held (and says so when not); useEventBus subscribes the page to EventBus while it exists.
 */
public abstract class CheckMachineFragment extends SwipeBackBaseFragment {

    protected boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected boolean checkControllingMachine() {
        if (ControllingMachineHolder.getInstance().getEquipment() == null) {
            showShort("主机信息错误，请重试");
            return false;
        }
        return true;
    }
}
