/*
 * Binds HomeTrade items for the seckill list to cards showing a logo, the name, a struck-through
 * original price and the promotion price. The add button posts an ADD_SHOPPING_CART MsgEvent on
 * the default EventBus with the trade, specification and store ids as strings, and the receiver of
 * that event does the cart work.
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

public class HomeSeckillAdapter  extends BaseQuickAdapter<HomeTrade, BaseViewHolder> {
    public HomeSeckillAdapter(List<HomeTrade> items) {
        super(R.layout.fragment_home_d_item, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTrade item) {
        ImageView ivHomeSeckill = helper.getView(R.id.iv_home_seckill_item);
        TextView tvOprice = helper.getView(R.id.tv_home_seckill_item_oprice);
        // setFlags replaces all of the paint's flags, so ANTI_ALIAS_FLAG is passed together with
        // the strike-through flag to keep text smoothing.
        tvOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ImageLoader.loadWelmeLorImage(item.getLogo(), ivHomeSeckill);
        helper.setText(R.id.tv_home_seckill_item_name, item.getTradeName())
                .setText(R.id.tv_home_seckill_item_oprice, Utils.getPrice(item.getPrice()))
                .setText(R.id.tv_home_seckill_item_price, Utils.getPrice(item.getPromotionPrice()));
        // The anonymous listener captures this bind's item and replaces whatever listener the
        // recycled view had before.
        helper.getView(R.id.iv_home_seckill_item_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MsgEvent(MsgEvent.ADD_SHOPPING_CART, "" + item.getTradeId(), "" + item.getSpecificationId(),""+item.getStoreId()));
            }
        });

    }


}
