/*
 * Shows Equipment rows from item_smart_home in one of two modes chosen in setData. With isSmart
 * true each row gets the gateway icon and a visible modify icon and divider; otherwise it gets the
 * infrared icon and both are hidden. Modify opens SmartHomeModifyActivity with the Equipment in a
 * Bundle. Delete asks for confirmation and then posts a DELETE_SMART_HOME SmartEvent carrying the
 * row position, leaving the actual removal to a subscriber of that event.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.welmelor.app.R;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.smarthome.activity.SmartHomeModifyActivity;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SmartHomeAdapter extends BaseAdapter {

    private List<Equipment> mList = new ArrayList<>();
    /**
     * Applies to every row and changes only together with the data in setData.
     */
    private boolean isSmart;
    private Context context;

    public SmartHomeAdapter(Context context) {
        this.context = context;
    }

    public void setData(boolean isSmart, List<Equipment> list) {
        this.isSmart = isSmart;
        // The incoming list is copied into mList, so later edits to the caller's list are not seen
        // until setData runs again; null gives an empty list.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position; getView reads rows from mList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(
                convertView, parent, R.layout.item_smart_home);

        ImageView iv_icon = holder.getIv(R.id.iv_smart_home_icon);
        ImageView iv_modify = holder.getIv(R.id.iv_smart_home_modify);
        ImageView iv_delete = holder.getIv(R.id.iv_smart_home_delete);
        TextView tv_name = holder.getTv(R.id.tv_smart_home_name);
        View v_line = holder.getView(R.id.v_smart_home_line);

        iv_icon.setImageResource(isSmart ?
                R.drawable.ic_smart_gateway : R.drawable.ic_smart_infrared);
        // The visibility is set in both modes on every call, so each row matches the current mode
        // whatever state its view was in before.
        iv_modify.setVisibility(isSmart ? View.VISIBLE : View.GONE);
        v_line.setVisibility(isSmart ? View.VISIBLE : View.GONE);

        final Equipment equipment = mList.get(position);
        tv_name.setText(equipment.getDevice_name());

        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d( "onClick: modify");
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", equipment);
                ActivityUtils.startActivity(bundle, SmartHomeModifyActivity.class);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick: delete");
                // The event carries the position captured when this row was bound; for example,
                // tapping delete on the third row posts position 2.
                showDeleteDialog(position);
            }
        });

        return holder.convertView;
    }

    private void showDeleteDialog(final int position) {
        final PublicDialog dialog = new PublicDialog(context);
        dialog.setMessage(context.getString(R.string.delete_smart_gateway));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                EventBus.getDefault().post(new SmartEvent(SmartEvent.DELETE_SMART_HOME, position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
