/*
 * Lists order lines with name, price and quantity, reading each row directly from the list given
 * to the constructor.
 */
package com.welmelor.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.OrderInfo;
import com.welmelor.app.ui.CommonViewHolder;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; a null list gives a count of 0.
     */
    private List<OrderInfo> list;

    public OrderAdapter(List<OrderInfo> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        return list == null ? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommonViewHolder cvh = CommonViewHolder.createCVH(convertView, parent, R.layout.item_order_pay);

        OrderInfo orderInfo = list.get(position);
        TextView tv_name = cvh.getTv(R.id.tv_order_name);
        TextView tv_price = cvh.getTv(R.id.tv_order_price);
        TextView tv_num = cvh.getTv(R.id.tv_order_num);

        // Empty fields fall back to defaults: a price "12.50" shows "¥ 12.50" and an empty one "¥
        // 0.00", while a num "3" shows "X3" and an empty one "X0".
        if(orderInfo != null){
            tv_name.setText(TextUtils.isEmpty(orderInfo.getName()) ? "" : orderInfo.getName());
            tv_price.setText("¥ " + (TextUtils.isEmpty(orderInfo.getPrice()) ? "0.00" : orderInfo.getPrice()));
            tv_num.setText("X" + (TextUtils.isEmpty(orderInfo.getNum()) ? "0" : orderInfo.getNum()));
        }

        return cvh.convertView;
    }
}
