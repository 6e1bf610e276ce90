/*
 * Binds HomeTrade items to product cards showing a logo, the name, a struck-through original
 * price, the promotion price and an add button. Tapping the button posts an ADD_SHOPPING_CART
 * MsgEvent on the default EventBus with the trade, specification and store ids as strings, and
 * whichever subscriber receives it handles the cart.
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

public class HomeAAdapter extends BaseQuickAdapter<HomeTrade, BaseViewHolder> {
    public HomeAAdapter(List<HomeTrade> items) {
        super(R.layout.fragment_home_a_item, items);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTrade item) {
        ImageView ivHomeA = helper.getView(R.id.iv_home_a_item);
        TextView tvOprice = helper.getView(R.id.tv_home_a_item_oprice);
        tvOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageLoader.loadWelmeLorImage(item.getLogo(), ivHomeA);
        String origalPrice = Utils.getPrice(item.getPrice());
        String promPrice = Utils.getPrice(item.getPromotionPrice());
        helper.setText(R.id.tv_home_a_item_name, item.getTradeName())
                .setText(R.id.tv_home_a_item_oprice, origalPrice)
                .setText(R.id.tv_home_a_item_price, promPrice);
        // The original price is hidden when both prices format to the same text; INVISIBLE rather
        // than GONE keeps its space, so the row layout does not shift.
        tvOprice.setVisibility(origalPrice.equals(promPrice) ? View.INVISIBLE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled view posts the ids of the item it
        // currently shows.
        helper.getView(R.id.iv_home_a_item_add).setOnClickListener(view -> {
            EventBus.getDefault().post(new MsgEvent(MsgEvent.ADD_SHOPPING_CART, "" + item.getTradeId(), "" + item.getSpecificationId(),"" + item.getStoreId()));
        });
    }


}
