/*
 * Binds RedPacket entries to dialog rows; getJje is shown as is, and getMje is put into the
 * string_full_available format string.
 */
package com.welmelor.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.RedPacket;

import java.util.List;

public class RedPacketAdapter extends BaseQuickAdapter<RedPacket, BaseViewHolder> {
    public RedPacketAdapter(List<RedPacket> data) {
        super(R.layout.dialog_red_packet_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacket item) {
        // String.format needs a placeholder in the pattern that matches getMje's value; a pattern
        // with more placeholders than arguments would throw.
        helper.setText(R.id.tv_red_packet, item.getJje())
                .setText(R.id.tv_red_packet_content, String.format(mContext.getString(R.string.string_full_available), item.getMje()));
    }
}
