/*
 * Supplies ViewPager pages for devices kept as an ordered list of device IDs plus a map from ID to
 * DeviceInfo: the list sets the order and the page count, and the map supplies each page's
 * content. The add, set and remove methods change these two structures and call
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, every page is then rebuilt
 * from the current data. Each page shows the device name, or a type-based default name when that
 * is empty, and a type-based icon, and when tapped it opens WulianDetailActivity with the
 * DeviceInfo as JSON.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.wulian.WulianDetailActivity;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;
import com.welmelor.common.okhttp.convert.JsonConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartRotatePagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Public, and replaced by the caller's map in the three-argument constructor, so outside code
     * and this adapter can share one map object.
     */
    public Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    private List<String> mDevices = new ArrayList<>();

    public SmartRotatePagerAdapter(Context context, Map<String, DeviceInfo> deviceInfoMap, List<String> devices) {
        this.mContext = context;
        this.mDeviceInfoMap = deviceInfoMap;
        this.mDevices = devices;
    }

    public SmartRotatePagerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * An ID that is already present keeps its place in the order; only its DeviceInfo is replaced.
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        if (!mDevices.contains(devID)) {
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID, deviceInfo);
        notifyDataSetChanged();
    }

    /**
     * Merges an endpoint update. An unknown ID is first stored with the given DeviceInfo but not
     * added to mDevices, so no page appears for it until addDeviceInfo. The incoming endpoint then
     * becomes the current one, and for multi-endpoint types it is also kept in the endpoint map
     * under its ep key.
     */
    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        DeviceInfo info = mDeviceInfoMap.get(devID);
        if (info == null) {
            mDeviceInfoMap.put(devID, deviceInfo);
            info = deviceInfo;
        }

        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        if (WulianDeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
            info.getDeviceEPInfoMap().put(devEPInfo.getEp(), devEPInfo);
        }
        info.setDevEPInfo(devEPInfo);

        notifyDataSetChanged();
    }

    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        notifyDataSetChanged();
    }

    public void removeAllDeviceInfo() {
        mDeviceInfoMap.clear();
        // The map is cleared in every case, but with no pages the list clear and the redraw are
        // skipped.
        if (getCount() == 0)
            return;
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so each notifyDataSetChanged destroys and re-creates all
        // pages rather than keeping views built from old data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_family_device, null);
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.tv_family_vp = (TextView) inflate.findViewById(R.id.tv_family_vp);
        mViewHolder.rl_family_video = (RelativeLayout) inflate.findViewById(R.id.rl_family_video);
        mViewHolder.iv_family = (ImageView) inflate.findViewById(R.id.iv_family);

        // The position indexes mDevices, and the ID found there selects the DeviceInfo from the
        // map.
        final DeviceInfo deviceInfo = mDeviceInfoMap.get(mDevices.get(position));
        String deviceName = deviceInfo.getName();
        String name = TextUtils.isEmpty(deviceName) ? WulianConstants.getDeviceNameByType(mContext, deviceInfo.getType()) : deviceName;
        mViewHolder.tv_family_vp.setText(name);
        mViewHolder.iv_family.setImageResource(WulianConstants.getDeviceIconByType(deviceInfo.getType()));
        mViewHolder.rl_family_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WulianDetailActivity.class);
                intent.putExtra("device_info", JsonConvert.toJson(deviceInfo));
                mContext.startActivity(intent);
            }
        });
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    class ViewHolder {
        public TextView tv_family_vp;
        public RelativeLayout rl_family_video;
        public ImageView iv_family;
    }
}
