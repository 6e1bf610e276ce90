/*
 * Supplies ViewPager pages, one for each Equipment entry: an entry whose id is "add001" becomes an
 * add-gateway page, and every other entry shows an infrared icon and its device name. Tapping a
 * page opens SmartHomeActivity with a toPage extra of 3 for the add entry, or 1 together with the
 * Equipment under "equipment" for a real gateway. Each page is inflated fresh in instantiateItem,
 * added to the container and returned as its own key; isViewFromObject compares that key by
 * identity and destroyItem removes it.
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
import com.welmelor.app.fragment.InfraredGatewayFragment;
import com.welmelor.common.entity.Equipment;

import java.io.Serializable;
import java.util.List;

public class RotateInfraredGatewayAdapter extends PagerAdapter {
    private Context mContext;
    private InfraredGatewayFragment mInfraredGatewayFragment;
    private List<Equipment> mEquipments;

    public RotateInfraredGatewayAdapter(Context mContext, InfraredGatewayFragment mFragment, List<Equipment> equipments) {
        this.mContext = mContext;
        this.mInfraredGatewayFragment = mFragment;
        this.mEquipments = equipments;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives a pager with no pages.
        return mEquipments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With a null parent the root's layout params from XML are dropped, and addView gives the
        // view the container's default params.
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.item_rotate_smart, null);
        // The holder only groups the lookups made in this call; it is not attached to the view or
        // reused.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ll_rotate = (LinearLayout) parentView.findViewById(R.id.ll_item_rotate);
        viewHolder.iv_rotate = (ImageView) parentView.findViewById(R.id.iv_item_rotate);
        viewHolder.tv_rotate = (TextView) parentView.findViewById(R.id.tv_item_rotate);
        Equipment mEquipment = mEquipments.get(position);
        // Calling equals on the literal lets a null id count as a normal gateway.
        final boolean isAdd = "add001".equals(mEquipment.getId());
        viewHolder.iv_rotate.setImageResource(isAdd ? R.drawable.ic_gateway_add : R.drawable.ic_family_infrared2);
        viewHolder.tv_rotate.setText(isAdd ? mContext.getString(R.string.add_infrared_gateway) : mEquipment.getDevice_name());
        viewHolder.ll_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 3);
                    ActivityUtils.startActivity(bundle, SmartHomeActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("toPage", 1);
                    // The entry is read at click time by the captured position, and the cast needs
                    // the Equipment object to be Serializable or it throws ClassCastException.
                    bundle.putSerializable("equipment", (Serializable) mEquipments.get(position));
                    ActivityUtils.startActivity(bundle, SmartHomeActivity.class);
                }
            }
        });
        // PagerAdapter requires the page to be added to the container here; the returned view is
        // the key later passed to isViewFromObject and destroyItem.
        container.addView(parentView);
        return parentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Holds the three view references; as a non-static inner class, each instance also refers to
     * the adapter.
     */
    class ViewHolder {
        public LinearLayout ll_rotate;
        public ImageView iv_rotate;
        public TextView tv_rotate;
    }
}
