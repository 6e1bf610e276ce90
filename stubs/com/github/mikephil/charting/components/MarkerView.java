// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView: the view a chart
// shows over a tapped entry, inflated from a layout. The stand-in charts take no taps, so it is
// never shown by them.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the view in for entry e. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Where the view's top left sits, relative to the entry's point. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
