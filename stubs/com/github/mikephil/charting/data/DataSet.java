// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet: a series of entries;
// its label and styling are accepted and not drawn (see charts.Chart).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mValues;

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
