/*
 * Binds each Equipment to a grid cell that shows only its device name and a camera or video
 * picture. The cell layout is inflated only when no view is handed in for reuse, and a ViewHolder
 * is kept in the view's tag for later binds.
 */
package com.welmelor.app.uhomeusers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.common.entity.Equipment;

import java.util.List;

@SuppressLint("NewApi")
public class VideoSurveillanceGridAdapter extends BaseContentAdapter<Equipment> {

	public VideoSurveillanceGridAdapter(Context context, List<Equipment> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.video_surveillance_grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setCurItmIndex(position);

		Equipment equipment = dataList.get(position);
		
		// Only a dtid of exactly 1 gets the camera picture; every other value gets the video
		// picture, the same split the equipment list rows use.
		if (equipment.getDtid() == 1) {
			holder.iv_video_surveillance.setImageResource(R.drawable.video_surveillance_camera);
		} else {
			holder.iv_video_surveillance.setImageResource(R.drawable.video_surveillance_video);
		}
		
		holder.tv_video_surveillance.setText(equipment.getDevice_name());

		return convertView;
	}

	/**
	 * Keeps the picture and name views found once at inflation; curItmIndex is overwritten with
	 * the position on each bind.
	 */
	private class ViewHolder {
		private int curItmIndex;
		private ImageView iv_video_surveillance;
		private TextView tv_video_surveillance;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			iv_video_surveillance = (ImageView) convertView.findViewById(R.id.iv_video_surveillance);
			tv_video_surveillance = (TextView) convertView.findViewById(R.id.tv_video_surveillance);
		}
	}

}
