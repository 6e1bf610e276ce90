// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase: the part of
// a chart's axes, legend and description that the app sets; accepted, nothing is drawn (see
// charts.Chart).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
