/*
 * Fills a list of smart-bracelet rows from item_smart_bracelet, each with a name label and modify
 * and delete icons. setItem replaces the held items and asks the view to redraw, while getView
 * sets no text from them and getCount reports a fixed number of rows. A delete tap opens a
 * confirmation PublicDialog whose confirm action only dismisses it, and a modify tap only writes a
 * log line.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.SmartBraceletInfo;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.PublicDialog;

import java.util.ArrayList;
import java.util.List;

public class SmartBraceletAdapter extends BaseAdapter {
    private static final String TAG = "SmartBraceletAdapter";
    private Context context;
    /**
     * The adapter's own list; setItem copies the elements in, so later changes to the caller's
     * list do not reach it, and a null argument just leaves it empty.
     */
    private List<SmartBraceletInfo> list = new ArrayList<>();

    public SmartBraceletAdapter(Context context) {
        this.context = context;
    }

    public void setItem(List<SmartBraceletInfo> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the constant 5, independent of how many items setItem stored.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder built from convertView and parent hands out the row's views by id, and its
        // convertView is the row that getView returns.
        CommonViewHolder holder = CommonViewHolder.createCVH(
                convertView, parent, R.layout.item_smart_bracelet);
        TextView bracelet_name = holder.getTv(R.id.tv_smart_bracelet_name);
        ImageView bracelet_modify = holder.getIv(R.id.iv_smart_bracelet_modify);
        ImageView bracelet_delete = holder.getIv(R.id.iv_smart_bracelet_delete);

        bracelet_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 修改手环");
            }
        });
        bracelet_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        return holder.convertView;
    }

    private void showDeleteDialog() {
        final PublicDialog dialog = new PublicDialog(context);
        dialog.setMessage(context.getString(R.string.delete_smart_bracelet));
        // Null is passed as the first argument next to the confirm listener; confirming does
        // nothing beyond closing the dialog.
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
