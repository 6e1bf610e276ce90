/*
 * Turns a room's ControlDevice list into rows whose controls depend on the device type, as
 * DeviceTypeUtil classifies it. A switch change, or the end of a drag on the bar, calls
 * IDeviceControl.controlDevice with the row's current adapter position and a status: 1 or 0, or
 * the bar's progress. A tap on a detail row calls toDetailControl. The adapter itself sends
 * nothing to any device.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.List;

/**
 * The devices of one room: switches (and controllable alarms, armed or not) get an on/off switch,
 * curtains and dimmers a 0-100 bar, other alarms show their state, and every other device (remotes,
 * air units, sockets, locks) opens its detail page when tapped. Metered sockets have both.
 */
public class DeviceControlPageAdapter extends RecyclerView.Adapter<DeviceControlPageAdapter.Holder> {

    private final Context context;
    private final IDeviceControl deviceControl;
    private final List<ControlDevice> devices;

    public DeviceControlPageAdapter(Context context, IDeviceControl deviceControl, List<ControlDevice> devices) {
        this.context = context;
        this.deviceControl = deviceControl;
        this.devices = devices;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_device_control, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ControlDevice device = devices.get(position);
        int type = device.getType();
        holder.imv_icon.setImageResource(ImageSrcUtil.matchDeviceIconSrc(type));
        holder.tv_name.setText(device.getName());

        // Both kinds of alarm count as alarms here; only the controllable kind also gets a switch
        // below.
        boolean isAlarm = DeviceTypeUtil.isAlarmDevice(type) || DeviceTypeUtil.isCannotControlAlarmDevice(type);
        boolean switchable = DeviceTypeUtil.isOpenAndCloseDevice(type) || (isAlarm && !DeviceTypeUtil.isCannotControlAlarmDevice(type));
        boolean percent = DeviceTypeUtil.isPercentDevice(type);
        // && binds tighter than ||, so this reads as (no switch, no bar and not an alarm) or type
        // 47 or type 48. For example, a type 47 device that also has a switch still opens its
        // detail page.
        boolean detail = !switchable && !percent && !isAlarm || type == 47 || type == 48;

        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener. Without this, setting the state would send a command for the
        // wrong device.
        holder.sw_state.setOnCheckedChangeListener(null);
        holder.sw_state.setVisibility(switchable ? View.VISIBLE : View.GONE);
        holder.sw_state.setChecked(device.getSwitchState() > 0);
        holder.sw_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getAdapterPosition is read at click time rather than captured at bind time, so
                // the right device is used after rows move.
                deviceControl.controlDevice(holder.getAdapterPosition(), isChecked ? 1 : 0);
            }
        });

        holder.sb_percent.setVisibility(percent ? View.VISIBLE : View.GONE);
        // The switch state doubles as the percentage; for example, a state of 40 puts the bar at
        // 40.
        holder.sb_percent.setProgress(device.getSwitchState());

        // Alarms without a switch show their state as text, with any state above 0 shown as the
        // alarm text. Other rows show a marker only when they open a detail page.
        if (isAlarm && !switchable) {
            holder.tv_state.setText(device.getSwitchState() > 0 ? "报警" : "正常");
        } else {
            holder.tv_state.setText(detail ? ">" : "");
        }
        // Passing null removes any listener left by an earlier binding of this recycled view.
        holder.itemView.setOnClickListener(detail ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceControl.toDetailControl(holder.getAdapterPosition());
            }
        } : null);
        // setOnClickListener makes a view clickable even when given null, so clickability is set
        // afterwards to match detail.
        holder.itemView.setClickable(detail);
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * The holder is its own seek bar listener, set once when it is created, so binding does not
     * have to set it again.
     */
    class Holder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {
        final ImageView imv_icon;
        final TextView tv_name;
        final Switch sw_state;
        final SeekBar sb_percent;
        final TextView tv_state;

        Holder(View itemView) {
            super(itemView);
            imv_icon = (ImageView) itemView.findViewById(R.id.imv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            sw_state = (Switch) itemView.findViewById(R.id.sw_state);
            sb_percent = (SeekBar) itemView.findViewById(R.id.sb_percent);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            sb_percent.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the end of a drag sends a command, so dragging from 20 to 80 makes one call
            // with 80. The setProgress in binding lands in the empty onProgressChanged and sends
            // nothing.
            deviceControl.controlDevice(getAdapterPosition(), seekBar.getProgress());
        }
    }
}
