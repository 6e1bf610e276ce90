/*
 * Shows infrared gateway entries as ViewPager pages using the view_family_infrared layout,
 * labelled with the device name. A click on the "add001" entry starts InfraredAddActivity with no
 * extras. Any other entry opens CtrlInfraredActivity with an Infrared object under "infrared".
 * That object comes from SmartConfigs.mIRHostManager when the device number is in its local list,
 * and is otherwise built from the Equipment's own fields.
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
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.InfraredAddActivity;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class InfraredPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<Equipment> mEquipments;

	public InfraredPagerAdapter(Context context, List<Equipment> equipments) {
		this.mContext = context;
		this.mEquipments = equipments;
	}

	@Override
	public int getCount() {
		return mEquipments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_family_infrared, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_family_vp = (TextView) v.findViewById(R.id.tv_family_vp);
		holder.tv_family_vp.setText(mEquipments.get(position).getDevice_name());
		holder.rl_family_red = (RelativeLayout) v
				.findViewById(R.id.rl_family_red);
		holder.rl_family_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add placeholder starts a plain Intent with no extras, unlike the control
				// branch.
				if ("add001".equals(mEquipments.get(position).getId())) {
					Intent intent = new Intent(mContext,
							InfraredAddActivity.class);
					mContext.startActivity(intent);
				} else {
					Bundle bundle = new Bundle();
					// The local-list check decides the lan flag: a device found there reuses the
					// manager's Infrared marked true.
					if (SmartConfigs.mIRHostManager.isInLocList(
							mEquipments.get(position).getDevice_num())) {
						Infrared infrared = SmartConfigs.mIRHostManager
								.findInfrared((mEquipments.get(position)
										.getDevice_num()));
						infrared.setLan(true);
						bundle.putSerializable("infrared", infrared);
					} else {
						// Not in the local list: a fresh Infrared carries the equipment's device
						// number, IP and name as gateway ID, IP and name, with lan false.
						Infrared infrared = new Infrared();
						infrared.setGatewayID(mEquipments.get(position)
								.getDevice_num());
						infrared.setGatewayIP(mEquipments.get(position)
								.getEquipmentIP());
						infrared.setGatewayName(mEquipments.get(position)
								.getDevice_name());
						infrared.setLan(false);
						bundle.putSerializable("infrared", infrared);
					}

					// Both branches put their object under the same "infrared" key before opening
					// the control screen.
					ActivityUtils.to(mContext, CtrlInfraredActivity.class,
							bundle);
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem used as its key.
		container.removeView((View) object);
	}

	class ViewHolder {
		public TextView tv_family_vp;
		public RelativeLayout rl_family_red;
		public ImageView img;
	}
}
