package com.brirolor.smarthome.page.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;

/**
 * 智能家居: the smart-home pages in one container, SmartHomeMainFragment at the root. The extra
 * "toPage" opens a page over it: 1 device control and 2 the door lock of the host in the extra
 * "equipment", 3 the host list (to add a host).
 */
public class SmartHomeActivity extends AppCompatActivity {

    public static final int PAGE_DEVICE_CONTROL = 1;
    public static final int PAGE_DOOR_LOCK = 2;
    public static final int PAGE_MACHINE_LIST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_pages);
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, new SmartHomeMainFragment(), SmartHomeMainFragment.class.getName())
                .commitNow();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        final int toPage = extras.getInt("toPage");
        final Equipment equipment = (Equipment) extras.getSerializable("equipment");
        if (toPage == PAGE_MACHINE_LIST) {
            startPage(new MachineListFragment());
        } else if ((toPage == PAGE_DEVICE_CONTROL || toPage == PAGE_DOOR_LOCK) && equipment != null) {
            // once the window is up, as the loading dialog needs it
            AppGlobal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) toHostPage(equipment, toPage);
                }
            });
        }
    }

    /**
     * As the main page's tiles do: a host of type 3 is reached through the cloud, others on the LAN
     * when they answer there. Old hosts need the LAN and have no door lock.
     */
    private void toHostPage(final Equipment equipment, final int toPage) {
        if (equipment.getDtid() == 3) {
            SmartHomeAreaUtil.currentNetMode = SmartHomeAreaUtil.NET_MODE_WAN;
            ControllingMachineHolder.getInstance().setEquipment(equipment);
            startPage(toPage == PAGE_DOOR_LOCK ? new DoorLockMainFragment() : new DeviceControlFragment());
            return;
        }
        AVLoadingUtil.showLoading(this);
        SmartHomeAreaUtil.reJudgeNetMode(this, equipment, new SmartHomeAreaUtil.SelectNetModeCallBack() {
            @Override
            public void onFinish(Equipment machine, int netMode) {
                AVLoadingUtil.stopLoading();
                if (isFinishing()) return;
                boolean old = MachineUtil.isOldMachine(machine);
                if (old && toPage == PAGE_DOOR_LOCK) {
                    Toast.makeText(SmartHomeActivity.this, "此主机不支持智能门锁", Toast.LENGTH_SHORT).show();
                } else if (old && netMode == SmartHomeAreaUtil.NET_MODE_WAN) {
                    Toast.makeText(SmartHomeActivity.this, "请先连接与主机同个局域网的网络", Toast.LENGTH_SHORT).show();
                } else {
                    ControllingMachineHolder.getInstance().setEquipment(machine);
                    startPage(toPage == PAGE_DOOR_LOCK ? new DoorLockMainFragment() : new DeviceControlFragment());
                }
            }
        });
    }

    private void startPage(Fragment page) {
        Fragment root = getSupportFragmentManager().findFragmentByTag(SmartHomeMainFragment.class.getName());
        String tag = page.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .hide(root)
                .add(R.id.fl_container, page, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }
}
