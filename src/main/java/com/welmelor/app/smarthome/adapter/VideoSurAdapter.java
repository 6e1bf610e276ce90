/*
 * Fills a grid of cameras in which every cell shows the same camera icon with the Equipment's
 * device name under it. setItem swaps the whole data set through replaceData.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.adapter.BaseContentAdapter;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.common.entity.Equipment;

import java.util.List;

/**
 * 视频监控（摄像头）宫格。
 */
public class VideoSurAdapter extends BaseContentAdapter<Equipment> {

    public VideoSurAdapter(Context context, List<Equipment> lists) {
        super(context, lists);
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变。
     */
    public void setItem(List<Equipment> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.video_surveillance_grid_item);
        // The icon is set on every bind, so a reused cell does not keep an image from before.
        holder.getIv(R.id.iv_video_surveillance).setImageResource(R.drawable.video_surveillance_camera);
        holder.getTv(R.id.tv_video_surveillance).setText(dataList.get(position).getDevice_name());
        return holder.convertView;
    }
}
