/*
 * Presents camera entries as ViewPager pages, using the view_family_img layout and the device name
 * as the label. A click on the "add001" entry starts VideoAddModifyActivity. For any other entry,
 * an EquipmentInfo is first filled from the Equipment: device number, IP, both ports, password,
 * and type "TCP". A pid of "34" then opens LiveviewActivity with the raw Equipment. Every other
 * entry opens LocalShowVideo with the EquipmentInfo and videoType 121.
 */
package com.welmelor.app.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.LiveviewActivity;
import com.welmelor.app.smarthome.activity.LocalShowVideo;
import com.welmelor.app.smarthome.activity.VideoAddModifyActivity;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class RotateVideoPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<Equipment> mEquipments;
	public RotateVideoPagerAdapter(Context context, List<Equipment> mEquipments) {
		this.mContext = context;
		this.mEquipments = mEquipments;

	}

	@Override
	public int getCount() {
		return mEquipments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, so identity is the match test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_family_img, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_family_vp = (TextView) v.findViewById(R.id.tv_family_vp);
		holder.rl_family_video = (RelativeLayout) v
				.findViewById(R.id.rl_family_video);
		holder.tv_family_vp.setText(mEquipments.get(position).getDevice_name());
		holder.rl_family_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("add001".equals(mEquipments.get(position).getId())) {// 添加，不是数据
					Intent intent = new Intent(mContext,VideoAddModifyActivity.class);
					mContext.startActivity(intent);
				} else {
					// This Intent is used only by the TCP branch further down.
					Intent intent = new Intent();
					Equipment mequipment = mEquipments.get(position);
					EquipmentInfo CurrentVideoInfo = new EquipmentInfo();
					CurrentVideoInfo.setHouseId(mequipment.getDevice_num());
					CurrentVideoInfo.setIp(mequipment.getEquipmentIP());
					// Integer.parseInt throws on null or non-numeric text: a tx_port1 of "8000"
					// gives 8000, but "abc" jumps to the catch. In that case the stack trace is
					// printed, the ports are left unset, and the click still goes on to open a
					// screen.
					try {
						CurrentVideoInfo.setPort(Integer.parseInt(mequipment
								.getTx_port1()));
						CurrentVideoInfo.setVideoPort(Integer
								.parseInt(mequipment.getTx_port2()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The user name is filled with the device number, the same value used for the
					// house ID.
					CurrentVideoInfo.setUserName(mequipment.getDevice_num());
					CurrentVideoInfo.setPwd(mequipment.getDevice_pwd());
					CurrentVideoInfo.setType("TCP");
					// 跳转到对应的页面
					if (mequipment.getPid().equals("34")) {// H3 P2P 摄像头
						Bundle bundle = new Bundle();
						// This branch passes the Equipment itself under "H3P2P", not the
						// EquipmentInfo built above.
						bundle.putSerializable("H3P2P",mequipment);
						ActivityUtils.to(mContext, LiveviewActivity.class, bundle);
					} else if ("TCP".equalsIgnoreCase(CurrentVideoInfo.getType())) {
						intent.putExtra("equipInfo", CurrentVideoInfo);
						intent.setClass(mContext, LocalShowVideo.class);
						intent.putExtra("videoType", 121);
						mContext.startActivity(intent);
					}
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the view returned by instantiateItem for this page.
		container.removeView((View) object);
	}

	class ViewHolder {
		public TextView tv_family_vp;
		public RelativeLayout rl_family_video;
		public ImageView img;
	}
}
