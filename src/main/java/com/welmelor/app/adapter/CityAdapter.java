/*
 * Binds City items to rows that show the name and a catalog header taken from getFzm, with the
 * header visible only on the first row of each group of equal getFzm values. The header's
 * visibility is worked out on every bind by scanning mData from the start, so rows with the same
 * value must sit next to each other.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.common.entity.City;

import java.util.List;

import timber.log.Timber;

public class CityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    private String firstLatter = "";

    public CityAdapter(List<City> items) {
        super(R.layout.sortlistview_item, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        TextView catalog = helper.getView(R.id.catalog);
        TextView tv = helper.getView(R.id.title);
        tv.setText(item.getName());
        //首字母作为目录catalog，只在该分组的第一项显示
        String catalogStr = item.getFzm();
        catalog.setText(catalogStr);
        Timber.d("convert: " + catalogStr + ", " + firstLatter);
        // Example: with getFzm values A, A, B, position 1 gets section 0 and hides its header,
        // while position 2 gets section 2 and shows "B".
        int position = helper.getLayoutPosition();
        int section = getFirstPositionForSection(catalogStr);
        if (position == section) {
            catalog.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
        }
    }

    /**
     * A linear scan from index 0 returns the first match, or -1 when none matches; section must be
     * non-null because equals is called on it.
     */
    public int getFirstPositionForSection(String section) {
        for (int i = 0; i < mData.size(); i++) {
            if (section.equals(mData.get(i).getFzm())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The loop keeps overwriting position, so the last match wins.
     */
    public int getLastPositionForSection(String section) {
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (section.equals(mData.get(i).getFzm())) {
                position = i;
            }
        }
        return position;
    }

}
