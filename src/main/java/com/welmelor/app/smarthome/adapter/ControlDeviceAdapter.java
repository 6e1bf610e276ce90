/*
 * Binds a list of controllable devices to rows that show a name, an on/off switch image and a
 * type-specific device icon. setItem refills the list and redraws it. getView binds each row and
 * turns a tap on the switch into a DeviceEvent, posted on the default EventBus, that carries the
 * row position and the requested state. The adapter never changes a device itself. A row shows a
 * new state only after the underlying ControlDevice changes and the list is bound again, for
 * example through setItem.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.utils.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.family.event.DeviceEvent;
import com.welmelor.app.smarthome.entity.ControlDevice;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能家居界面
 */
public class ControlDeviceAdapter extends BaseAdapter {
    /**
     * This is the very list given to the constructor, so setItem clears and refills the caller's
     * list as well. getCount treats a null list as empty.
     */
    private List<ControlDevice> mLists;
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Copies into the existing list instead of swapping the reference. When the same instance is
     * passed, clearing is skipped, because clearing would also empty the source before it is
     * copied. A null argument just empties the list. In every case the view is refreshed.
     */
    public void setItem(List<ControlDevice> list) {
        if (list != mLists) {
            mLists.clear();
            if (list != null) {
                mLists.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public ControlDeviceAdapter(Context context, List<ControlDevice> lists) {
        mContext = context;
        mLists = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable across list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CommonViewHolder holder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.control_dev_item);
        ImageView iv_device = holder.getIv(R.id.imgControlDevImg);
        ImageView iv_switch = holder.getIv(R.id.imgControlSwitch);
        TextView tv_name = holder.getTv(R.id.txtControlDevName);
        // A null entry returns the row as created, without binding the name, switch or icon.
        final ControlDevice device = mLists.get(position);
        if (device == null)
            return holder.convertView;
        tv_name.setText(device.getName());
        int type = device.getType();
        // A value of 1 means on and 0 means off. Any other value is treated as offline when
        // tapped. The value is captured at bind time, so a tap acts on the state shown, not on any
        // later change.
        final int finalDeviceStatus = device.getSwitchState();
        boolean isOn = finalDeviceStatus == 1;
        iv_switch.setImageResource(isOn ? R.drawable.on_btn : R.drawable.off_btn);
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted event asks for the opposite state. A row showing 1 posts
                // DeviceEvent(30, position, 0), and a row showing 0 posts one with 1.
                if (finalDeviceStatus == 1) {
                    Log.d("hehe", "onClick: " + position);
                    EventBus.getDefault().post(new DeviceEvent(30, position, 0));
                } else if (finalDeviceStatus == 0) {
                    EventBus.getDefault().post(new DeviceEvent(30, position, 1));
                } else {
                    ToastUtils.showShort(mContext, R.string.gai_she_bei_bu_zai_xian);
                }
            }
        });

        // Only the listed types set a device icon; others show the layout's placeholder. 12 to 17
        // share the custom icons, and 6 and 21 share the dian_deng icons.
        switch (type) {
            case 6:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_deng_on : R.drawable.dian_deng_off);
                break;
            case 8:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.kong_tiao_on : R.drawable.kong_tiao_off);
                break;
            case 9:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.cha_zuo_on : R.drawable.cha_zuo_off);
                break;
            case 12:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 13:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 14:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 15:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 16:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 17:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.custom_on_small_icon : R.drawable.custom_off_small_icon);
                break;
            case 18:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_shi_on : R.drawable.dian_shi_off);
                break;
            case 21:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.dian_deng_on : R.drawable.dian_deng_off);
                break;
            case 22:
                iv_switch.setVisibility(View.VISIBLE);
                iv_device.setImageResource(isOn ? R.drawable.led_on : R.drawable.led_off);
                break;
            // Unlisted types get the generic image, and this branch does not change the switch's
            // visibility.
            default:
                iv_device.setImageResource(R.drawable.layout_image);
                break;
        }


        return holder.convertView;
    }
}
