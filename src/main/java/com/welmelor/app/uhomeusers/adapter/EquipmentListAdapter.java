/*
 * Binds each Equipment in the inherited data list to a recycled list row that shows its name, a
 * type label chosen from its pid, an icon chosen from its dtid, and its device number and
 * password. getConvertView inflates the row layout only when the framework passes in no view to
 * reuse. It stores a ViewHolder in the view's tag so that later calls take the same child views
 * back from it.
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

/**
 * 设备管理的适配器
 * 
 */
@SuppressLint("NewApi")
public class EquipmentListAdapter extends BaseContentAdapter<Equipment> {

	public EquipmentListAdapter(Context context, List<Equipment> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.equipment_management_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setCurItmIndex(position);

		Equipment equipment = dataList.get(position);

		holder.tv_equipment_name.setText(equipment.getDevice_name());

		String type = "";
		
		// The label is reset on every bind because a recycled row may still show "UID:" from an
		// earlier pid "34" item. The type starts empty, so a pid that matches none of the branches
		// shows a blank type. getPid() must not be null, since equals is called on it.
		holder.tv_equipment_username_txt.setText("设备用户名:");
		if (equipment.getPid().equals("000000-A")) {
			type = getResString(R.string.U9TCP);

		} else if (equipment.getPid().equals("000000-B")) {
			type = getResString(R.string.U9UDP);

		} else if (equipment.getPid().equals("32")) {
			type = getResString(R.string.H3);

		} else if (equipment.getPid().equals("99")) {
			type = getResString(R.string.F);

		} else if (equipment.getPid().equals("33")) {
			type = getResString(R.string.onvif);

		}else if(equipment.getPid().equals("34")){
			type = "H3(P2P)";
			holder.tv_equipment_username_txt.setText("UID:");
		}

		// A dtid of exactly 1 picks the camera drawable; any other value, including 0, picks the
		// video drawable.
		if (equipment.getDtid() == 1)
			holder.iv_equipment_img.setImageResource(R.drawable.equipment_camera);
		else
			holder.iv_equipment_img.setImageResource(R.drawable.equipment_video);

		holder.tv_equipment_type.setText(type);
		//设备用户名
		holder.tv_equipment_username.setText(equipment.getDevice_num());
		holder.tv_equipment_pwd.setText(equipment.getDevice_pwd());

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once when the row is inflated, so reused rows skip
	 * findViewById; curItmIndex records the position last bound to this row.
	 */
	private class ViewHolder {
		private int curItmIndex;
		private ImageView iv_equipment_img;
		private TextView tv_equipment_type;
		private TextView tv_equipment_username_txt;
		private TextView tv_equipment_name;
		private TextView tv_equipment_username;
		private TextView tv_equipment_pwd;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			iv_equipment_img = (ImageView) convertView.findViewById(R.id.iv_equipment_img);
			tv_equipment_type = (TextView) convertView.findViewById(R.id.tv_equipment_type);
			tv_equipment_username_txt = (TextView) convertView.findViewById(R.id.tv_equipment_username_txt);
			tv_equipment_name = (TextView) convertView.findViewById(R.id.tv_equipment_name);
			tv_equipment_username = (TextView) convertView.findViewById(R.id.tv_equipment_username);
			tv_equipment_pwd = (TextView) convertView.findViewById(R.id.tv_equipment_pwd);
		}
	}

}
