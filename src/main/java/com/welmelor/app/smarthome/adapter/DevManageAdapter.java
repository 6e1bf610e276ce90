/*
 * List adapter for host management: each row shows the host's icon, name, type label, device
 * number and password text, all taken from one Equipment.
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
 * 设备管理列表：本地保存的红外主机与服务器上的主机。
 */
public class DevManageAdapter extends BaseContentAdapter<Equipment> {

    public DevManageAdapter(Context context, List<Equipment> lists) {
        super(context, lists);
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变，点击位置因而对应调用方的列表。
     */
    public void setItem(List<Equipment> list) {
        replaceData(list);
    }

    @Override
    public View getConvertView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.equipment_management_list_item);
        Equipment equipment = dataList.get(position);
        // One dtid test drives both the icon and the type label, so the two always agree. dtid 4
        // shows the infrared icon and smart_infrared_gateway; every other value shows the gateway
        // icon and smart_gateway.
        boolean infrared = equipment.getDtid() == 4;
        holder.getIv(R.id.iv_equipment_img).setImageResource(infrared ? R.drawable.ic_smart_infrared : R.drawable.ic_smart_gateway);
        holder.getTv(R.id.tv_equipment_name).setText(equipment.getDevice_name());
        holder.getTv(R.id.tv_equipment_type).setText(infrared ? R.string.smart_infrared_gateway : R.string.smart_gateway);
        // The username text pair is reused for the device number: its caption becomes
        // equipment_num and its value device_num.
        holder.getTv(R.id.tv_equipment_username_txt).setText(mContext.getString(R.string.equipment_num));
        holder.getTv(R.id.tv_equipment_username).setText(equipment.getDevice_num());
        // The stored device password is shown as plain text in the row.
        holder.getTv(R.id.tv_equipment_pwd).setText(equipment.getDevice_pwd());
        return holder.convertView;
    }
}
