/*
 * Binds each Sondev to a grid cell that shows its device name and a background icon chosen from
 * its device type and status, with an extra image layered on top for one status value. The status
 * first picks between an on switch and an off switch over getOp_deviceType(). It then, separately,
 * decides whether the foreground image is the none drawable or is cleared. Cells come from the
 * shared control grid layout, inflated only when no view is offered for reuse, with a ViewHolder
 * in the tag holding the two child views.
 */
package com.welmelor.app.uhomeusers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Sondev;

import java.util.List;

public class SondevAdapter extends BaseContentAdapter<Sondev> {

	public SondevAdapter(Context context, List<Sondev> list) {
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

		Sondev sondev = dataList.get(position);

		String name = sondev.getDevName();

		holder.tv_equipment_control.setText(name);

		// Only a status above 0 counts as on; 0 and negative values, including -2, fall to the off
		// switch. The on switch handles fewer types than the off switch. A type such as 13
		// therefore gives icon_equipment_control_custom_on when status is 1 but
		// icon_equipment_control_smoke_alarm_off when status is 0.
		if (sondev.getStatus() > 0) {
			switch (sondev.getOp_deviceType()) {
			case 22:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_led_on);
				break;
			case 9:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_socket_on);
				break;
			case 8:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_air_conditioning_on);
				break;
			case 10:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_curtains_on);
				break;
			case 18:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_tv_on);
				break;

			case 6:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_lamp_control_switch_on);
				break;
			case 7:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_dimmer_switch_on);
				break;
			case 0:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_scene_controller_on);
				break;
			case 21:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_on);
				break;

			default:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_custom_on);
				break;
			}

		} else {
			// Several types share a drawable here: 12, 19 and 21 all use the infrared alarm off
			// icon, 0 and 20 use the scene controller off icon, and 23 uses the same custom off
			// icon as the default.
			switch (sondev.getOp_deviceType()) {
			case 10:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_curtains_off);
				break;
			case 9:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_socket_off);
				break;
			case 8:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_air_conditioning_off);
				break;
			case 14:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_gas_alarm_off);
				break;
			case 13:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_smoke_alarm_off);
				break;
			case 18:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_tv_off);
				break;
			case 17:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_general_alarm_off);
				break;
			case 16:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_magnetic_window_off);
				break;
			case 15:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_magnetometer_off);
				break;
			case 6:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_lamp_control_switch_off);
				break;
			case 7:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_dimmer_switch_off);
				break;
			case 0:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_scene_controller_off);
				break;
			case 21:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_off);
				break;
			case 19:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_off);
				break;
			case 12:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_infrared_alarm_off);
				break;
			case 20:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_scene_controller_off);
				break;
			case 11:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_emergency_button_off);
				break;

			case 22:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_led_off);
				break;
			case 23:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_custom_off);
				break;

			default:
				holder.iv_equipment_control.setBackgroundResource(R.drawable.icon_equipment_control_custom_off);
				break;
			}

		}

		// The icon is set as the background so this foreground image can sit over it. Status -2
		// adds the none drawable on top of the off icon chosen above. Every other status sets
		// resource 0, which clears any overlay a recycled cell kept from an earlier item.
		int status = sondev.getStatus();

		if (status == -2)
			holder.iv_equipment_control.setImageResource(R.drawable.icon_equipment_control_none);
		else
			holder.iv_equipment_control.setImageResource(0);

		return convertView;
	}

	/**
	 * Caches the cell's image and label views found at inflation; curItmIndex holds the position
	 * last bound.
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
