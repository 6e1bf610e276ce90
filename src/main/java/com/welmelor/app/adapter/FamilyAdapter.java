/*
 * Shows a list of devices of one kind and, when an icon is tapped, opens the screen for that kind.
 * setItem swaps in a list and a type; onBindViewHolder sets the name and icon and sends icon
 * clicks to start1 to start4 by type. An entry whose id is "add001" opens the matching add screen
 * instead of a control screen. The camera, control and scene paths pass the Equipment, or data
 * built from it, to the next activity. The infrared path builds an Infrared, taken from the local
 * host manager when that manager lists the device.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.ControlDeviceActivity;
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.CtrlSceneActivity;
import com.welmelor.app.smarthome.activity.EqAddModifyActivity;
import com.welmelor.app.smarthome.activity.InfraredAddActivity;
import com.welmelor.app.smarthome.activity.LiveviewActivity;
import com.welmelor.app.smarthome.activity.LocalShowVideo;
import com.welmelor.app.smarthome.activity.VideoAddModifyActivity;
import com.welmelor.common.entity.Equipment;
import com.welmelor.app.smarthome.entity.EquipmentInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.utils.ActivityUtils;

import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.ViewHolder> {

    /**
     * Null until setItem is called; getItemCount returns 0 in that case.
     */
    private List<Equipment> list;
    private Context mContext;
    private int type = 1;//1摄像头  2红外  3控制  4场景

    public FamilyAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The raw List is stored unchecked and each element is read as Equipment in onBindViewHolder,
     * so it must hold Equipment objects.
     */
    public void setItem(List list, int type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_family, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Equipment equipment = list.get(position);
        holder.tv_family.setText(equipment.getDevice_name());
        // Types 3, 4 and any other value all get the pad icon.
        if (type == 1) {
            holder.iv_family.setImageResource(R.drawable.ic_family_camera);
        } else if (type == 2) {
            holder.iv_family.setImageResource(R.drawable.ic_family_infrared);
        } else {
            holder.iv_family.setImageResource(R.drawable.ic_family_pad);
        }

        // Only the icon takes clicks, and type is read when the click happens, not when the row is
        // bound.
        holder.iv_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type outside 1 to 4 makes the click do nothing.
                switch (type) {
                    case 1:
                        start1(equipment);
                        break;
                    case 2:
                        start2(equipment);
                        break;
                    case 3:
                        start3(equipment);
                        break;
                    case 4:
                        start4(equipment);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_family;
        TextView tv_family;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_family = itemView.findViewById(R.id.iv_smart_family);
            tv_family = itemView.findViewById(R.id.tv_smart_family);
        }
    }

    /**
     * For a real camera, builds an EquipmentInfo from the device number, IP, ports and password,
     * following the same rules as the grid tap in SmartVideoHomeActivity.
     */
    private void start1(final Equipment equipment) {
        if ("add001".equals(equipment.getId())) {
            Intent intent = new Intent(mContext, VideoAddModifyActivity.class);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            EquipmentInfo info = new EquipmentInfo();
            info.setHouseId(equipment.getDevice_num());
            info.setIp(equipment.getEquipmentIP());
            // A bad tx_port1 skips both port setters, and a bad tx_port2 skips only the video
            // port; the error is printed and navigation goes on.
            try {
                info.setPort(Integer.parseInt(equipment.getTx_port1()));
                info.setVideoPort(Integer.parseInt(equipment.getTx_port2()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            info.setUserName(equipment.getDevice_num());
            info.setPwd(equipment.getDevice_pwd());
            info.setType("TCP");

            // Devices with pid "34" go to LiveviewActivity with the raw Equipment; all others go
            // to LocalShowVideo with the EquipmentInfo and videoType 121.
            if ("34".equals(equipment.getPid())) {//H3 设备
                Bundle bundle = new Bundle();
                bundle.putSerializable("H3P2P", equipment);
                ActivityUtils.to(mContext, LiveviewActivity.class, bundle);
            } else {//本地视频
                //跳转到一个显示视频的界面
                if ("TCP".equalsIgnoreCase(info.getType())) {
                    intent.putExtra("equipInfo", info);
                    intent.setClass(mContext, LocalShowVideo.class);
                    intent.putExtra("videoType", 121);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    private void start2(final Equipment equipment) {
        if ("add001".equals(equipment.getId())) {
            Intent intent = new Intent(mContext, InfraredAddActivity.class);
            mContext.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            //判断该设备是否是本地红外设备
            if (SmartConfigs.mIRHostManager.isInLocList(equipment.getDevice_num())) {//云端发现本地
                // A device that the local manager knows is sent as the manager's own Infrared
                // object, marked as LAN.
                Infrared ir0 =
                        SmartConfigs.mIRHostManager.findInfrared(equipment.getDevice_num());
                ir0.setLan(true);
                bundle.putSerializable("infrared", ir0);
            } else {
                // Otherwise a new Infrared is filled from the cloud record's number, IP and name
                // and marked as not LAN.
                Infrared ir1 = new Infrared();
                ir1.setGatewayID(equipment.getDevice_num());
                ir1.setGatewayIP(equipment.getEquipmentIP());
                ir1.setGatewayName(equipment.getDevice_name());
                ir1.setLan(false);
                bundle.putSerializable("infrared", ir1);
            }
            //进入红外控制界面
            ActivityUtils.to(mContext, CtrlInfraredActivity
                    .class, bundle);
        }
    }

    private void start3(final Equipment equipment) {
        if ("add001".equals(equipment.getId())) {
            // Types 3 and 4 share EqAddModifyActivity for their add entry and differ only in the
            // control screen they open.
            ActivityUtils.to(mContext, EqAddModifyActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("equipment", equipment);
            ActivityUtils.to(mContext, ControlDeviceActivity.class, bundle);
        }
    }

    private void start4(final Equipment equipment) {
        if ("add001".equals(equipment.getId())) {
            ActivityUtils.to(mContext, EqAddModifyActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("equipment", equipment);
            ActivityUtils.to(mContext, CtrlSceneActivity.class, bundle);
        }
    }

}
