// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet: a bar
// chart's data set (see data.BarDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
