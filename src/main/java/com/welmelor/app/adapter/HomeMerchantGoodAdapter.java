/*
 * Binds HomeTrade items to image-only tiles that show each item's logo; no text is set and no
 * click listener is attached here.
 */
package com.welmelor.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.HomeTrade;
import com.welmelor.common.util.Utils;

import java.util.List;

public class HomeMerchantGoodAdapter extends BaseQuickAdapter<HomeTrade, BaseViewHolder> {
    public HomeMerchantGoodAdapter(List<HomeTrade> items) {
        super(R.layout.fragment_home_merchant_good, items);
    }

    /**
     * Glide's into cancels any earlier request on the same ImageView, so a recycled tile does not
     * end up with the previous item's logo.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeTrade item) {
        ImageView iv_home_merchant_item_good = helper.getView(R.id.iv_home_merchant_item_good);
        // Loads through Glide with mContext and a URL from Utils.getImageUrl, not through
        // ImageLoader.loadWelmeLorImage.
        Glide.with(mContext).load(Utils.getImageUrl(item.getLogo())).into(iv_home_merchant_item_good);
    }


}
