// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet: a
// line chart's data set (see data.LineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
