package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * X-axis labels of the socket charts: the entries stand at x = 1..n, so x shows label x-1; other
 * values (the margins at 0 and n+1) have no label.
 */
public class ElectricFormatter implements IAxisValueFormatter {

    private final List<String> labels;

    public ElectricFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value) - 1;
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
