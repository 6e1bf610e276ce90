/*
 * Marker popup for a highlighted point on a power chart. It shows the record's time and its power
 * in watts, drawn centred above the point.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.markerview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SocketPower;

import java.util.Date;
import java.util.List;

/**
 * 功率详情点击事件-MarkerView
 */

public class PowerMarkerView extends MarkerView {
    private TextView tvContent;
    /**
     * Must be the same list, in the same order, as the chart's entries, because refreshContent
     * looks records up by position.
     */
    private List<SocketPower> socketPowerList;
    private MPPointF mOffset;

    public PowerMarkerView(Context context, List<SocketPower> powerList) {
        super(context, R.layout.marker_view);
        socketPowerList = powerList;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // SocketPowerDetailFragment places record i at x = i + 1, so subtracting 1 gives back the
        // list index; for example, x 3.0 gives record 2.
        int index = (int) (e.getX() - 1);
        long recordTime = socketPowerList.get(index).getRecordTime();
        String dateStr = TimeUtil.dateToyyyy_MM_dd_HH_mm_ss(new Date(recordTime));
        tvContent.setText(dateStr + "\n功率：" + e.getY() + "W");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        if (mOffset == null) {
            // Shifts the marker left by half its width and up by its full height. The offset is
            // computed once, so it keeps the size measured on the first call.
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }
}
