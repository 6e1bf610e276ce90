/*
 * Binds a list of ControlDevice objects to list rows, each showing the device name, an on/off
 * switch image and a device icon picked from the device type and its state. Tapping the switch
 * does not change the device here. It posts a SmartEvent over the default EventBus carrying the
 * row position and the wanted new state, so a subscriber must index the same list to act on it.
 * The adapter keeps the caller's list by reference, so changes to that list only appear after the
 * caller asks the adapter to redraw.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartDeviceAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Stored as passed, not copied, and never null-checked, so getCount requires a non-null list.
     */
    private List<ControlDevice> mLists;

    public SmartDeviceAdapter(Context c, List<ControlDevice> list){
        mContext=c;
        mLists=list;
    }
    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        CommonViewHolder cvh = CommonViewHolder.createCVH(view, viewGroup, R.layout.control_dev_item);
        ImageView img_DevImg = cvh.getIv(R.id.imgControlDevImg);
        ImageView img_Switch = cvh.getIv(R.id.imgControlSwitch);
        TextView txt_Name = cvh.getTv(R.id.txtControlDevName);

        ControlDevice dev = mLists.get(i);
        // A null entry returns the row without setting name, icons or click listener.
        if (dev == null) {
            return cvh.convertView;
        }

        txt_Name.setText(dev.getName());
        int devType = dev.getType();

        // Captured as final so the click listener acts on the state seen when the row was bound,
        // not on any later value in the list until the row is bound again.
        final int finalDeviceStatus = dev.getSwitchState();

        // Only 1 counts as on; 0 and any other value show the off switch image.
        boolean devStatus = finalDeviceStatus == 1;

        if(devStatus){
            img_Switch.setImageResource(R.drawable.on_btn);
        }else{
            img_Switch.setImageResource(R.drawable.off_btn);
        }

        img_Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The event's last argument is the target state, the opposite of the bound one:
                // bound 1 posts 0, bound 0 posts 1. Any other value, such as 2, posts nothing and
                // shows a toast.
                if (finalDeviceStatus==1) {
                    Log.d("hehe", "onClick: "+i);
                    SmartEvent event = new SmartEvent(SmartEvent.CONTROL_HOST_DEVICE,i,0);
                    EventBus.getDefault().post(event);

                } else if(finalDeviceStatus==0){
                    SmartEvent event = new SmartEvent(SmartEvent.CONTROL_HOST_DEVICE,i,1);
                    EventBus.getDefault().post(event);
                }else{
                    ToastUtils.showShort(R.string.gai_she_bei_bu_zai_xian);
                }
            }
        });


        // This default icon is only shown by the default branch; every listed type sets its own
        // image.
        int imgid = R.drawable.custom_on_small_icon;
        switch (devType) {
            case 6:
            case 21:
            case 32:
                img_Switch.setVisibility(View.VISIBLE);
                imgid = !devStatus?R.drawable.dian_deng_off:R.drawable.dian_deng_on;
                img_DevImg.setImageResource(imgid);
                break;
            // The switch is hidden and the icon follows getCoreParamvalue instead of the switch
            // state: 0 or below gives the off image, and 50 gives the on image.
            case 7:
                img_Switch.setVisibility(View.INVISIBLE);
                imgid = (dev.getCoreParamvalue() <=0)?R.drawable.dian_deng_off:R.drawable.dian_deng_on;
                img_DevImg.setImageResource(imgid);
                break;
            case 8:
                img_Switch.setVisibility(View.VISIBLE);
                imgid = !devStatus?R.drawable.kong_tiao_off:R.drawable.kong_tiao_on;
                img_DevImg.setImageResource(imgid);
                break;
            case 9:
                img_Switch.setVisibility(View.VISIBLE);
                imgid = !devStatus?R.drawable.cha_zuo_off:R.drawable.cha_zuo_on;
                img_DevImg.setImageResource(imgid);
                break;
            // Same rule as type 7, using getCoreParamvalue with a different image pair.
            case 10://窗帘
                img_Switch.setVisibility(View.INVISIBLE);
                imgid = (dev.getCoreParamvalue() <=0)?R.drawable.chuan_lian_off:R.drawable.chuan_lian_on;
                img_DevImg.setImageResource(imgid);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 29:
            case 30:
                img_Switch.setVisibility(View.VISIBLE);
                imgid = !devStatus?R.drawable.custom_off_small_icon:R.drawable.custom_on_small_icon;
                img_DevImg.setImageResource(imgid);
                break;
            case 22:
                img_Switch.setVisibility(View.VISIBLE);
                imgid = !devStatus?R.drawable.led_off:R.drawable.led_on;
                img_DevImg.setImageResource(imgid);
                break;
            // These types show one fixed icon whatever their state, with no switch.
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                img_Switch.setVisibility(View.INVISIBLE);
                img_DevImg.setImageResource(R.drawable.ic_smart_infrared);
                break;
            case 18:
                img_Switch.setVisibility(View.INVISIBLE);
                img_DevImg.setImageResource(R.drawable.ic_smart_door);
                break;
            // Every branch sets the switch visibility and the icon image, so neither depends on
            // what the row showed for an earlier binding.
            default:
                img_Switch.setVisibility(View.INVISIBLE);
                img_DevImg.setImageResource(imgid);
        }
        return cvh.convertView;
    }
}
