/*
 * Binds HomeTrade items to coupon cards showing a logo, the name, the specification, the original
 * and the promotion prices. The add button posts the same ADD_SHOPPING_CART MsgEvent through the
 * default EventBus, carrying the trade, specification and store ids as strings. Unlike
 * HomeAAdapter, this adapter keeps the original price visible even when it equals the promotion
 * price.
 */
package com.welmelor.app.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.HomeTrade;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.common.util.ImageLoader;
import com.welmelor.common.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeCouponAdapter extends BaseQuickAdapter<HomeTrade, BaseViewHolder> {
    public HomeCouponAdapter(List<HomeTrade> items) {
        super(R.layout.fragment_home_f_item, items);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTrade item) {
        ImageView couponImg = helper.getView(R.id.iv_home_coupon_item);
        ImageView couponAdd = helper.getView(R.id.iv_home_coupon_item_add);
        ImageLoader.loadWelmeLorImage(item.getLogo(), couponImg);
        // The listener is reassigned on each bind, so a recycled row's button always refers to the
        // item bound to it now.
        couponAdd.setOnClickListener(view -> {
            EventBus.getDefault().post(new MsgEvent(MsgEvent.ADD_SHOPPING_CART, "" + item.getTradeId(), "" + item.getSpecificationId(),""+item.getStoreId()));
        });

        helper.setText(R.id.tv_home_coupon_item_name, item.getTradeName())
                .setText(R.id.tv_home_coupon_item_num, item.getSpecification())
                .setText(R.id.tv_home_coupon_item_oprice, Utils.getPrice(item.getPrice()))
                .setText(R.id.tv_home_coupon_item_price, Utils.getPrice(item.getPromotionPrice()));
        // The strike-through lives on the view's paint, so setting it after the texts still
        // applies to the price drawn.
        TextView tvoprice = helper.getView(R.id.tv_home_coupon_item_oprice);
        tvoprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
