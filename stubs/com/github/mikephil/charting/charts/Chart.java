// Stand-in for MPAndroidChart's chart view base (com.github.mikephil.charting.charts.Chart): holds
// the data it is given and shows the no-data text while it has none. It draws no chart: its axes,
// legend, description and touch options are accepted and change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Keeps the data it is given but draws only the no-data text, which stays empty until
 * setNoDataText is called; MPAndroidChart draws the chart itself and has its own default message.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mNoDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "";
    private T mData;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNoDataPaint.setTextAlign(Paint.Align.CENTER);
        mNoDataPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * The description is dropped here, unlike MPAndroidChart, which draws it.
     */
    public void setDescription(Description description) {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mNoDataPaint);
        }
    }

    // Drawing, touch and viewport options: accepted, nothing here draws or scrolls a chart.
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    /**
     * Does not move the view here, unlike MPAndroidChart.
     */
    public void moveViewToX(float xValue) {
    }
}
