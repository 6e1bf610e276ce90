/*
 * Feeds call records to an Android list view. setItem copies the given records into an internal
 * list and asks the view to refresh. getView binds each record's name and start time into a reused
 * row and colors the name by whether the call was answered. The context passed to setItem is kept
 * for resource lookups in getView, so setItem must run before any row is drawn.
 */
package com.welmelor.app.adapter.uhome;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录列表适配器
 */
public class UHomeCallRecordAdapter extends BaseAdapter {

    private static final String TAG = "CallRecordAdapter";

    private List<CallRecord> list = new ArrayList<>();
    private Context mContext;

    /**
     * The contents are replaced, not shared, so later changes to the caller's list do not show
     * until setItem runs again. A null list leaves the adapter empty.
     */
    public void setItem(Context mContext, List<CallRecord> list) {
        this.list.clear();
        this.mContext = mContext;
        if (null != list) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout.item_call_record);

        TextView txtName = cvh.getTv(R.id.txt_record_name);
        TextView txtStartTime = cvh.getTv(R.id.txt_record_start);

        final CallRecord record = list.get(position);
        txtName.setText(record.getName());
        txtStartTime.setText(record.getStartTime());
        Resources resources = mContext.getResources();
        // Unanswered calls get the red88 color and answered ones get half_black.
        txtName.setTextColor(!record.isAnswer() ? resources.getColor(R.color.red88) : resources.getColor(R.color.half_black));
        Log.d(TAG, "getView: " + record.getName() + ",\u3000" + record.getStartTime());
        return cvh.convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 whatever its position.
        return 0;
    }
}
