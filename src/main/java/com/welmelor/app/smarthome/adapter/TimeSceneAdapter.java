/*
 * Binds each step of a time scene to one row with a device spinner, an action spinner, a seconds
 * field and a delete button, and writes every edit straight into that row's TimeScene object. The
 * device choices are a snapshot of SmartConfigs.mDevInfos. Picking a remote offers its learned
 * keys from keys() as actions, and picking any other device offers close (0) and open (1). A
 * device change calls notifyDataSetChanged, so the row is rebuilt and the action spinner fits the
 * new device. A reused view drops its old listeners and text watcher before it is refilled, so
 * edits do not reach the step it showed before.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间情景的各步，可就地编辑：选设备（SmartConfigs.mDevInfos，其中状态 100 的是遥控器）、
 * 动作（周边设备为关/开，遥控器为其已学习的按键）、时间（秒），或删除该步。
 * 周边设备一步为 {deviceID 设备号, remoteID 0, status 0/1}；遥控器一步为
 * {deviceID 0, remoteID 遥控器号, status 按键号}。列表由调用方持有，保存时逐项读取。
 */
public class TimeSceneAdapter extends BaseContentAdapter<TimeScene> {

    /** TimeSceneActivity 解析遥控器时给的状态 */
    static final int REMOTE_STATUS = 100;

    public TimeSceneAdapter(Context context, List<TimeScene> lists) {
        super(context, lists);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_time_scene);
        final TimeScene step = dataList.get(position);
        // Copied so that the spinner positions used in select() keep pointing at the same DevInfo
        // even if the shared list changes after this row is bound.
        final List<DevInfo> devices = new ArrayList<>(SmartConfigs.mDevInfos);
        List<String> devNames = new ArrayList<>();
        int devIndex = -1;
        // Finds the device this step targets. A remote entry (status 100) matches when remoteID
        // equals its devId and deviceID is 0; any other entry matches when deviceID equals its
        // devId and remoteID is 0. The loop does not stop at a match, so the last match wins; e.g.
        // step {0, 2, 5} picks a status-100 entry with devId 2. With no match, devIndex stays -1
        // and no selection is set.
        for (int i = 0; i < devices.size(); i++) {
            DevInfo dev = devices.get(i);
            devNames.add(dev.getDevName());
            boolean remote = dev.getStatus() == REMOTE_STATUS;
            if (remote ? step.getRemoteID() == dev.getDevId() && step.getDeviceID() == 0
                    : step.getDeviceID() == dev.getDevId() && step.getRemoteID() == 0) {
                devIndex = i;
            }
        }
        Spinner spDevice = holder.getView(R.id.spTsDevice);
        final int boundDev = devIndex;
        // Cleared before the adapter and selection change, so a reused view's old listener, tied
        // to another step, is not fired while this row is refilled.
        spDevice.setOnItemSelectedListener(null);
        spDevice.setAdapter(spinnerAdapter(devNames));
        if (devIndex >= 0) {
            spDevice.setSelection(devIndex);
        }
        // boundDev lets the listener skip the event for the position restored above and act only
        // when another device is picked.
        spDevice.setOnItemSelectedListener(new Selected(boundDev) {
            @Override
            void select(int pos) {
                DevInfo dev = devices.get(pos);
                // A remote step keeps the remote number in remoteID and a key number as status,
                // starting at the first learned key, or 0 when none is learned. A device step
                // keeps devId and starts at status 0 (close).
                if (dev.getStatus() == REMOTE_STATUS) {
                    List<IrRedInfo> keys = keys(dev.getDevId());
                    step.setDeviceID(0);
                    step.setRemoteID(dev.getDevId());
                    step.setStatus(keys.isEmpty() ? 0 : keys.get(0).getIrID());
                } else {
                    step.setDeviceID(dev.getDevId());
                    step.setRemoteID(0);
                    step.setStatus(0);
                }
                // Rebuilds the rows so the action spinner is refilled for the newly chosen device.
                notifyDataSetChanged();
            }
        });

        // actions holds the status value for each action spinner position. A step whose two IDs
        // are both 0 gets an empty list, so no action can be picked.
        final List<Integer> actions = new ArrayList<>();
        List<String> actionNames = new ArrayList<>();
        if (step.getRemoteID() != 0) {
            for (IrRedInfo key : keys(step.getRemoteID())) {
                actions.add(key.getIrID());
                actionNames.add(key.getIrName());
            }
        } else if (step.getDeviceID() != 0) {
            actions.add(0);
            actionNames.add(mContext.getString(R.string.linkage_close));
            actions.add(1);
            actionNames.add(mContext.getString(R.string.linkage_open));
        }
        Spinner spAction = holder.getView(R.id.spTsAction);
        // indexOf compares boxed Integers by value. It gives -1 when the stored status is not
        // among the choices, e.g. a key that is no longer learned, and then no selection is set.
        int actionIndex = actions.indexOf(step.getStatus());
        spAction.setOnItemSelectedListener(null);
        spAction.setAdapter(spinnerAdapter(actionNames));
        if (actionIndex >= 0) {
            spAction.setSelection(actionIndex);
        }
        spAction.setOnItemSelectedListener(new Selected(actionIndex) {
            @Override
            void select(int pos) {
                step.setStatus(actions.get(pos));
            }
        });

        EditText edtTime = holder.getView(R.id.edtTsTime);
        // The tag keeps the watcher added when this view was last bound. Removing it before
        // setText stops the new text from being written into the previous step's time.
        if (edtTime.getTag() instanceof TextWatcher) {
            edtTime.removeTextChangedListener((TextWatcher) edtTime.getTag());
        }
        edtTime.setText(String.valueOf(step.getTime()));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field stores 0 seconds.
                step.setTime(s.length() == 0 ? 0 : Integer.parseInt(s.toString()));
            }
        };
        // Added only after setText, so filling the field does not count as an edit. It is also
        // stored in the tag so the next binding can remove it.
        edtTime.addTextChangedListener(watcher);
        edtTime.setTag(watcher);

        holder.getView(R.id.btnTsDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) goes through TimeScene.equals, which compares all four fields, so
                // it takes out the first step in the list that is equal to this one.
                dataList.remove(step);
                notifyDataSetChanged();
            }
        });
        return holder.convertView;
    }

    /** 遥控器 remoteID（1 空调 2 电视 3 机顶盒 4 DVD 5 自定义1 6 自定义2）已学习的按键 */
    private static List<IrRedInfo> keys(int remoteID) {
        // Returns the shared SmartConfigs lists themselves. Any other remoteID, including 0, gets
        // a new empty list.
        switch (remoteID) {
            case 1:
                return SmartConfigs.airRedInfos;
            case 2:
                return SmartConfigs.tvRedInfos;
            case 3:
                return SmartConfigs.topBoxRedInfos;
            case 4:
                return SmartConfigs.dvdRedInfos;
            case 5:
                return SmartConfigs.com1RedInfos;
            case 6:
                return SmartConfigs.com2RedInfos;
            default:
                return new ArrayList<>();
        }
    }

    private ArrayAdapter<String> spinnerAdapter(List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** 只在选中项不同于绑定时的项（即用户改选）时生效 */
    private abstract static class Selected implements AdapterView.OnItemSelectedListener {
        private final int bound;

        Selected(int bound) {
            this.bound = bound;
        }

        abstract void select(int pos);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A bound of -1 matches no position, so in that case every selection is passed on to
            // select().
            if (position != bound) {
                select(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
