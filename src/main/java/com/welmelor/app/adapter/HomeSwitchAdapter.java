/*
 * Binds HomeTrade items to simple cards with a logo, the trade name and the promotion price alone;
 * no original price and no add-to-cart action are shown.
 */
package com.welmelor.app.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.HomeTrade;
import com.welmelor.common.util.ImageLoader;
import com.welmelor.common.util.Utils;

import java.util.List;

public class HomeSwitchAdapter extends BaseQuickAdapter<HomeTrade, BaseViewHolder> {
    public HomeSwitchAdapter(List<HomeTrade> items) {
        super(R.layout.fragment_home_g_item, items);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTrade item) {
        ImageView ivHomeG = helper.getView(R.id.iv_home_switch_item);
        ImageLoader.loadWelmeLorImage(item.getLogo(), ivHomeG);

        // Only getPromotionPrice is formatted for display, so the card shows the promotional price
        // even when getPrice differs.
        helper.setText(R.id.tv_home_switch_item_name, item.getTradeName())
                .setText(R.id.tv_home_switch_item_price, Utils.getPrice(item.getPromotionPrice()));

    }


}
