/*
 * Builds ViewPager pages from a list of Equipment, reusing the view_family_controleq layout to
 * show each device name. A click on a page's red area leads to one of two screens. The "add001"
 * entry opens EqAddModifyActivity with a null "equipment" extra. Every other entry opens
 * CtrlSceneActivity, carrying that Equipment under the same key.
 */
package com.welmelor.app.family.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlSceneActivity;
import com.welmelor.app.smarthome.activity.EqAddModifyActivity;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class ControlSecurityPagerAdapter extends PagerAdapter {

	Context mContext;
	List<Equipment> mEquipments;

	public ControlSecurityPagerAdapter(Context context,
			List<Equipment> equipments) {
		this.mContext = context;
		this.mEquipments = equipments;
	}

	@Override
	public int getCount() {
		return mEquipments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only for the exact view object created in instantiateItem, which doubles as the
		// page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without a root so that the container.addView call below is the only attachment.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_family_controleq, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_family_vp = (TextView) v.findViewById(R.id.tv_family_vp);
		holder.tv_family_vp.setText(mEquipments.get(position)
				.getDevice_name());
		holder.rl_family_red = (RelativeLayout) v
				.findViewById(R.id.rl_family_red);
		holder.rl_family_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is looked up by position at click time rather than at bind time.
				if ("add001".equals(mEquipments.get(position).getId())) {
					Equipment equipment = null;
					Bundle bundle = new Bundle();
					bundle.putSerializable("equipment", equipment);
					ActivityUtils.to(mContext, EqAddModifyActivity.class,
							bundle);
				} else {
					Equipment equipment = mEquipments.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("equipment", equipment);
					// Same extra key as the add branch, so the receiving screens read "equipment"
					// in both cases.
					ActivityUtils.to(mContext, CtrlSceneActivity.class, bundle);
				}
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	class ViewHolder {
		public TextView tv_family_vp;
		public RelativeLayout rl_family_red;
		public ImageView img;
	}
}
