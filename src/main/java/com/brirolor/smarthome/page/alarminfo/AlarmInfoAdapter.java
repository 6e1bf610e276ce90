/*
 * Binds a list of SmartWarnMsg alarm records to rows of item_alarm_info, putting the device name,
 * content and warn time each in its own text view. It builds on LoadMoreRecycleAdapter, which is
 * given the same list and the loadMore flag.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartWarnMsg;

import java.util.List;

/**
 * Alarm records: device, what happened, when.
 */
public class AlarmInfoAdapter extends LoadMoreRecycleAdapter<AlarmInfoAdapter.Holder> {

    private final Context context;
    /**
     * The same list object is passed to the superclass constructor, and onBindMViewHolder reads
     * rows from it by position.
     */
    private final List<SmartWarnMsg> datas;

    public AlarmInfoAdapter(Context context, List<SmartWarnMsg> datas, boolean loadMore) {
        super(datas, loadMore);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Holder createMViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_alarm_info, parent, false));
    }

    @Override
    public void onBindMViewHolder(Holder holder, int position) {
        SmartWarnMsg msg = datas.get(position);
        holder.tv_deviceName.setText(msg.getDeviceName());
        holder.tv_content.setText(msg.getContent());
        holder.tv_time.setText(msg.getWarnTime());
    }

    @Override
    public int getItemType(int position) {
        // Every row uses one layout, so view type 0 serves all positions.
        return 0;
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv_deviceName, tv_content, tv_time;

        Holder(View itemView) {
            super(itemView);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
