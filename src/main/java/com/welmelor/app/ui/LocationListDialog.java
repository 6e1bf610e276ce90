/*
 * Shows sites in a RecyclerView inside a dialog, with a link that opens the site search screen and
 * a row click that is reported to a listener by position. The RecyclerView is only found in
 * onCreate, so setData works only after the dialog has been created. Each row shows the site's
 * name, an optional distance and its address. The first row is marked as the shortest distance,
 * and each row's select button is styled by the site's checked flag.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.activity.SearchSiteActivity;
import com.welmelor.app.utils.MyDecoration;
import com.welmelor.common.entity.SiteInfo;

import java.util.List;

import timber.log.Timber;

public class LocationListDialog extends Dialog {

    private RecyclerView rv_location;
    private OnItemClickListener callback;

    public LocationListDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location_list);
        rv_location = findViewById(R.id.rv_location);
        findViewById(R.id.ll_see_more).setOnClickListener(view1 -> {
            // The dialog stays open while the search screen starts.
            ActivityUtils.startActivity(SearchSiteActivity.class);
        });
    }

    public void setData(List<SiteInfo> siteList) {
        BaseQuickAdapter adapter = new BaseQuickAdapter<SiteInfo, BaseViewHolder>(R.layout.dialog_location_list_item, siteList) {

            @Override
            protected void convert(BaseViewHolder helper, SiteInfo siteInfo) {
                Timber.d("convert: " + helper.getAdapterPosition() + ", " + helper.getPosition());
                String distance = siteInfo.getDistance();
                // An empty distance shows blank text. Otherwise the distance is formatted into the
                // string_distance template.
                helper.setText(R.id.tv_location_community, siteInfo.getName()).setText(R.id.tv_location_distance, ObjectUtils.isEmpty(distance) ? "" : String.format(getContext().getString(R.string.string_distance), distance)).setText(R.id.tv_location_address, siteInfo.getAddress());
                TextView tv_location_shortest_distance = helper.getView(R.id.tv_location_shortest_distance);
                // Only adapter position 0 shows the shortest-distance badge, so whichever site the
                // caller puts first is the one labelled shortest.
                tv_location_shortest_distance.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
                TextView tv_location_select_address = helper.getView(R.id.tv_location_select_address);
                boolean checked = siteInfo.isChecked();
                // Checked rows get the light background, theme-colored text and the
                // already-selected label. Unchecked rows get the solid background, white text and
                // the select-this-address label.
                tv_location_select_address.setBackgroundResource(checked ? R.drawable.shape_rect_light_red3 : R.drawable.shape_rect_red3);
                tv_location_select_address.setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.theme_color : R.color.white));
                tv_location_select_address.setText(checked ? R.string.already_select : R.string.select_this_address);
            }

        };
        rv_location.setLayoutManager(new LinearLayoutManager(getContext()));
        // White dividers 13 dp tall separate the rows.
        MyDecoration decoration = new MyDecoration()
                .setColor(ContextCompat.getColor(getContext(), R.color.white))
                .setDividerHeight(ConvertUtils.dp2px(13));
        rv_location.addItemDecoration(decoration);
        rv_location.setAdapter(adapter);
        // Passes on the tapped row's position, which is its index in siteList. The callback field
        // is read at tap time.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (callback != null) {
                callback.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.callback = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
