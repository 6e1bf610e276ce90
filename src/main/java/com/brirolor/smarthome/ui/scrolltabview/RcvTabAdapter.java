/*
 * RecyclerView adapter that draws each Tab of RcvScrollTabView as a text label with a bottom bar.
 * It reads the tab view's own list and colours the label and bar from each tab's selected flag. On
 * a click it hands the position back to RcvScrollTabView.setSelectedPosition, which changes the
 * flags and asks this adapter to rebind the old and new rows.
 */
package com.brirolor.smarthome.ui.scrolltabview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.smarthome.R;

import java.util.List;

public class RcvTabAdapter extends LoadMoreRecycleAdapter<RcvTabAdapter.MViewHolder> {

    /**
     * Same list object that RcvScrollTabView holds; it is not copied here.
     */
    private final List<Tab> DATAS;
    private final Context CONTEXT;
    private final RcvScrollTabView TAB_VIEW;

    public RcvTabAdapter(List<Tab> datas, Context context, RcvScrollTabView tabView) {
        super(datas, false);
        this.DATAS = datas;
        this.CONTEXT = context;
        this.TAB_VIEW = tabView;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_tab, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, final int position) {

        Tab tab = DATAS.get(position);
        holder.tv_tabName.setText(tab.getText());
        // A selected tab uses theme_color for its text and bar; the others get grey text and a
        // transparent bar.
        int textColor = tab.isSelected() ? CONTEXT.getResources().getColor(R.color.theme_color) : Color.parseColor("#787a7a");
        holder.tv_tabName.setTextColor(textColor);
        holder.tabBottomView.setBackgroundColor(tab.isSelected() ? CONTEXT.getResources().getColor(R.color.theme_color) : CONTEXT.getResources().getColor(android.R.color.transparent));

        // The margins are written into the row's existing layout params, so a recycled view gets
        // them overwritten on each bind.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.tab_content.getLayoutParams();
        int leftInt;
        int rightInt;
        // Every branch applies scrollTabMarginBetween to both sides, so first, last and middle
        // tabs get the same spacing.
        if (position == 0) {
            leftInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            rightInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.leftMargin = leftInt;
            layoutParams.rightMargin = rightInt;
        } else if (position == DATAS.size() - 1) {
            leftInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            rightInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.leftMargin = leftInt;
            layoutParams.rightMargin = rightInt;
        } else {
            leftInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            rightInt = (int) CONTEXT.getResources().getDimension(R.dimen.scrollTabMarginBetween);
            layoutParams.leftMargin = leftInt;
            layoutParams.rightMargin = rightInt;
        }

        holder.tab_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound; the resulting selection
                // change makes the old and new rows rebind.
                TAB_VIEW.setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemType(int position) {
        // One view type for every row.
        return 0;
    }

    /**
     * Holds the label, the underline bar and the clickable container found in item_tab.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_tabName;
        private View tabBottomView;
        private RelativeLayout tab_content;

        MViewHolder(View itemView) {
            super(itemView);
            tv_tabName = (TextView) itemView.findViewById(R.id.tv_tabName);
            tabBottomView = itemView.findViewById(R.id.tabBottomView);
            tab_content = (RelativeLayout) itemView.findViewById(R.id.tab_content);
        }
    }

}
