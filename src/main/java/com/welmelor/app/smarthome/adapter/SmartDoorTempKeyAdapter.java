/*
 * Shows a list of temporary door passwords held in the adapter's own copy, which setData refills.
 * Each row formats the password, date, duration, use count and a state label through string
 * resources. A delete icon appears only for state 1. Tapping it posts a delete SmartEvent with the
 * row position, and tapping the row posts a modify SmartEvent with the position.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorTempKeyAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setData copies entries in, so later changes to the caller's list are
     * not seen.
     */
    private List<SmartDoorTempPwd> mList = new ArrayList<>();
    private Context context;

    public SmartDoorTempKeyAdapter(Context c){
        context=c;
    }
    /**
     * Clears first, then copies. A null argument empties the list but skips notifyDataSetChanged,
     * so the view only updates when it next asks for data.
     */
    public void setData(List<SmartDoorTempPwd> list){
        mList.clear();
        if(list!=null){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed, so listeners and event subscribers must work from the position
        // alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final SmartDoorTempPwd dev = mList.get(position);
        CommonViewHolder cvh = CommonViewHolder.createCVH(view, viewGroup, R.layout.item_smart_door_temp_key);
        TextView tv_pwd = cvh.getTv(R.id.tv_temp_key_pwd);
        TextView tv_date = cvh.getTv(R.id.tv_temp_key_date);
        TextView tv_time = cvh.getTv(R.id.tv_temp_key_time);
        TextView tv_count = cvh.getTv(R.id.tv_temp_key_count);
        TextView tv_state = cvh.getTv(R.id.tv_temp_key_state);
        ImageView iv_delete = cvh.getIv(R.id.iv_temp_key_delete);
        if (dev != null) {
            String tempPWD = dev.getTempPWD();
            String effectTime = dev.getEffectTime();
            // Divides by 60.0 and keeps the double's text form, so 90 becomes "1.5" and 120
            // becomes "2.0".
            String sEffectiveTime = "" + dev.getEffectiveTime()/60.0;
            String sEffectiveNum = "" + dev.getEffectiveNum();
            double doubleState = dev.getState();
            String stempKeyState = getTempKeyState(context,doubleState);

            tv_pwd.setText(getStringFormat(context, R.string.string_pwd, tempPWD));
            tv_date.setText(getStringFormat(context, R.string.string_effective_date, effectTime));
            tv_time.setText(getStringFormat(context, R.string.string_effective_time, sEffectiveTime));
            tv_count.setText(getStringFormat(context, R.string.string_effective_count, sEffectiveNum));
            tv_state.setText(getStringFormat(context, R.string.string_effective_state, stempKeyState));
            // State 1 is the one getTempKeyState labels to_be_effective; only then can the key be
            // deleted.
            if(1.0==doubleState){
                iv_delete.setVisibility(View.VISIBLE);
            }else{
                iv_delete.setVisibility(View.GONE);
            }
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is fixed when the row is bound, so the subscriber must look it
                    // up in a list in the same order as the one given to setData.
                    EventBus.getDefault().post(new SmartEvent(SmartEvent.DELETE_SMART_DOOR_TEMP_KEY, position));
                }
            });
            cvh.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new SmartEvent(SmartEvent.MODIFY_SMART_DOOR_TEMP_KEY, position));
                }
            });
        }
        return cvh.convertView;
    }

    /**
     * Uses the resource text as a String.format pattern with one argument, turning null into an
     * empty string.
     */
    public String getStringFormat(Context context, int id, String str) {
        return String.format(context.getString(id), str == null ? "" : str);
    }

    /**
     * Compares exact double values 1.0 to 4.0; anything else, such as 0 or 2.5, gives an empty
     * label.
     */
    public String getTempKeyState(Context context, double state) {
        if (1.0==state) {
            return context.getString(R.string.to_be_effective);
        } else if( 2.0==state){
            return context.getString(R.string.effecting);
        }else if( 3.0==state){
            return context.getString(R.string.is_not_effective);
        }else if( 4.0==state){
            return context.getString(R.string.error);
        }
        return "";
    }
}
