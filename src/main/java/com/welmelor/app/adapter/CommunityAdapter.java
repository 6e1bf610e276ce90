/*
 * Backs a list that shows one kind of place at a time: provinces, cities or communities, picked by
 * flag 0, 1 or 2. Each setData overload stores one list and notifies the view, and getCount and
 * getView read only the list that flag selects.
 */
package com.welmelor.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.entity.Community;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {

    private List<Community> communityList;
    private List<BaseProvinces> provincesList;
    private List<BaseCities> citiesList;
    private int flag;

    /**
     * Sets only communityList and leaves flag and the other lists untouched, so the data appears
     * only if flag is already 2.
     */
    public void setData(List<Community> list) {
        this.communityList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Each overload that takes a flag clears the other two lists, so only the selected source is
     * held.
     */
    public void setData(int flag, List<Community> list) {
        this.communityList = list;
        this.flag = flag;
        this.provincesList = null;
        this.citiesList = null;
        this.notifyDataSetChanged();
    }

    public void setData(List<BaseProvinces> list, int flag) {
        this.provincesList = list;
        this.flag = flag;
        this.communityList = null;
        this.citiesList = null;
        this.notifyDataSetChanged();
    }

    public void setData(List<BaseCities> list, int flag, String proName) {
        this.citiesList = list;
        this.flag = flag;
        this.communityList = null;
        this.provincesList = null;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list for the current flag, or a flag other than 0, 1 or 2, gives a count of 0, so
        // getView is never called.
        int count = 0;
        if (flag == 0) {
            count = provincesList == null ? 0 : provincesList.size();
        } else if (flag == 1) {
            count = citiesList == null ? 0 : citiesList.size();
        } else if (flag == 2) {
            count = communityList == null ? 0 : communityList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // CommonViewHolder.createCVH reuses convertView when the list recycles a row.
        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout
                .item_community);
        TextView tv_community = cvh.getTv(R.id.tv_community);
        if (flag == 0) {
            // Provinces and communities show getName, while cities show getText.
            tv_community.setText(provincesList.get(position).getName());
        } else if (flag == 1) {
            tv_community.setText(citiesList.get(position).getText());
        } else if (flag == 2) {
            tv_community.setText(communityList.get(position).getName());
        }

        return cvh.convertView;
    }
}
