/*
 * Binds PayDetail entries to order rows showing the item name, a price formatted by Utils.getPrice
 * from getSpzhzj, and a quantity from getSpdgsl with "X" in front.
 */
package com.welmelor.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.PayDetail;
import com.welmelor.common.util.Utils;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<PayDetail, BaseViewHolder> {
    public PayAdapter(List<PayDetail> data) {
        super(R.layout.item_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayDetail item) {
        // Example: a quantity of 3 shows as "X3".
        helper.setText(R.id.tv_order_name, item.getSpname()).
                setText(R.id.tv_order_price, Utils.getPrice(item.getSpzhzj())).
                setText(R.id.tv_order_num, "X" + item.getSpdgsl());
    }
}
