/*
 * Supplies the pages of a ViewPager, one per Equipment in the list given at construction, each
 * page an inflated item_rotate_smart view with an icon, a label and a clickable row.
 * instantiateItem builds and attaches a page and returns the view itself as its key, which is why
 * isViewFromObject compares by identity and destroyItem just detaches that view. Each click opens
 * SmartHomeActivity with a "toPage" number, plus the Equipment for real devices, chosen by whether
 * the item is the add entry and by its dtid.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.R;
import com.welmelor.common.entity.Equipment;

import java.io.Serializable;
import java.util.List;

public class RotateSmartMachineAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held by reference, so the page count and the page contents follow whatever the caller's list
     * holds when the ViewPager asks for them.
     */
    private List<Equipment> mEquipments;

    public RotateSmartMachineAdapter(Context context, List<Equipment> equipments) {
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
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_rotate_smart, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ll_rotate = (LinearLayout) inflate.findViewById(R.id.ll_item_rotate);
        viewHolder.iv_rotate = (ImageView) inflate.findViewById(R.id.iv_item_rotate);
        viewHolder.tv_rotate = (TextView) inflate.findViewById(R.id.tv_item_rotate);

        final Equipment equipment = mEquipments.get(position);
        // An item whose id equals "add001" stands for the add-gateway entry: it gets the add icon,
        // the add_gateway text instead of a device name, and a click sends toPage 3 with no
        // equipment.
        final boolean isAdd = "add001".equals(equipment.getId());
        // Icon by dtid: 3 gives the indoor icon, 1 or 100 the gateway icon, 2 or 101 the infrared
        // icon; any other dtid sets no image, so the drawable from the freshly inflated layout
        // stays.
        if (isAdd) {
            viewHolder.iv_rotate.setImageResource(R.drawable.ic_gateway_add);
        } else if (equipment.getDtid() == 3) {
            viewHolder.iv_rotate.setImageResource(R.drawable.indoor_icon);
        } else if (equipment.getDtid() == 1 || equipment.getDtid() == 100) {
            viewHolder.iv_rotate.setImageResource(R.drawable.ic_family_gateway);
        } else if (equipment.getDtid() == 2 || equipment.getDtid() == 101) {
            viewHolder.iv_rotate.setImageResource(R.drawable.ic_family_infrared2);
        }

        viewHolder.tv_rotate.setText(isAdd ? mContext.getString(R.string.add_gateway) : equipment.getDevice_name());
        viewHolder.ll_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 3);
                    ActivityUtils.startActivity(bundle, SmartHomeActivity.class);
                } else if (equipment.getDtid() == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 2);
                    bundle.putSerializable("equipment", (Serializable) mEquipments.get(position));
                    ActivityUtils.startActivity(bundle, SmartHomeActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 1);
                    bundle.putSerializable("equipment", (Serializable) mEquipments.get(position));
                    ActivityUtils.startActivity(bundle, SmartHomeActivity.class);
                }
            }
        });
        // The page has to be added to the container here, because the ViewPager does not attach
        // the object returned from instantiateItem by itself.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    class ViewHolder {
        public LinearLayout ll_rotate;
        public ImageView iv_rotate;
        public TextView tv_rotate;

    }
}
