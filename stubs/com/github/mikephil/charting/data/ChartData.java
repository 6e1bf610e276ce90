// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData: the data sets a chart
// holds (see charts.Chart).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T> {
    private final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }
}
