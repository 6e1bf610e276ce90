/*
 * Binds each Scene to a grid cell that shows its name and an icon picked by comparing that name
 * with five localized scene strings, in an on or off variant depending on the scene's selected
 * flag. Cells are inflated from the shared control grid layout only when no view is offered for
 * reuse, and a ViewHolder in the view's tag carries the image and text views between calls.
 * Matching is by exact text equality with the current locale's strings, so a scene whose name
 * differs in spelling or language gets the custom icon.
 */
package com.welmelor.app.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;

import java.util.List;

public class SceneAdapter extends BaseContentAdapter<Scene> {

	public SceneAdapter(Context context, List<Scene> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.equipment_control_grid_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setCurItmIndex(position);

		// getSceneName() must not be null, since every branch below calls equals on it.
		String name = dataList.get(position).getSceneName();

		holder.tv_equipment_control.setText(name);

		if (name.equals(getResString(R.string.bu_fang))) {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment);
		} else if (name.equals(getResString(R.string.chi_fang))) {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm);
		} else if (name.equals(getResString(R.string.li_jia))) {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home);
		} else if (name.equals(getResString(R.string.hui_ke))) {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting);
		} else if (name.equals(getResString(R.string.hui_jia))) {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home);
		} else {
			holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom);
		}

		// This chain sets the icon again after the chain above, so the selected flag decides the
		// final drawable. For example, a name equal to the li_jia string gives
		// icon_scenemode_leave_home_on when selected and icon_scenemode_leave_home_off when not,
		// and an unmatched name gives the custom pair.
		if (dataList.get(position).isSelected()) {
			if (name.equals(getResString(R.string.bu_fang))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment_on);
			} else if (name.equals(getResString(R.string.chi_fang))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm_on);
			} else if (name.equals(getResString(R.string.li_jia))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home_on);
			} else if (name.equals(getResString(R.string.hui_ke))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting_on);
			} else if (name.equals(getResString(R.string.hui_jia))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home_on);
			} else {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom_on);
			}
		} else {
			if (name.equals(getResString(R.string.bu_fang))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_deployment_off);
			} else if (name.equals(getResString(R.string.chi_fang))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_disarm_off);
			} else if (name.equals(getResString(R.string.li_jia))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_leave_home_off);
			} else if (name.equals(getResString(R.string.hui_ke))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_meeting_off);
			} else if (name.equals(getResString(R.string.hui_jia))) {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_home_off);
			} else {
				holder.iv_equipment_control.setImageResource(R.drawable.icon_scenemode_custom_off);
			}
		}

		return convertView;
	}

	/**
	 * Caches the cell's icon and label views found at inflation; curItmIndex is rewritten with the
	 * position on every bind.
	 */
	private class ViewHolder {
		private int curItmIndex;
		private ImageView iv_equipment_control;
		private TextView tv_equipment_control;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			iv_equipment_control = (ImageView) convertView.findViewById(R.id.iv_equipment_control);
			tv_equipment_control = (TextView) convertView.findViewById(R.id.tv_equipment_control);
		}
	}

}
