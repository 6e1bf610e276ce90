/*
 * Binds unlock records to rows through BaseQuickAdapter. The constructor hands the row layout and
 * data list to the base class. convert fills each row with the getCoName, getEqName and getLogTime
 * values, and attaches a click listener to the row layout.
 */
package com.welmelor.app.adapter.uhome;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.uhome.UnlockRecordBean;

import java.util.List;

public class UHomeUnlockRecordAdapter extends BaseQuickAdapter<UnlockRecordBean, BaseViewHolder> {
    public UHomeUnlockRecordAdapter(int layoutResId, List<UnlockRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UnlockRecordBean item) {
        // The setters chain because each one returns the same helper.
        helper.setText(R.id.tv_community_name, item.getCoName())
                .setText(R.id.tv_eq_name, item.getEqName())
                .setText(R.id.tv_time, item.getLogTime());
        helper.setOnClickListener(R.id.layout_unlock_record_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
