// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (see ComponentBase).
package com.github.mikephil.charting.components;

/**
 * Settings are ignored, and each enum keeps one constant.
 */
public class Legend extends ComponentBase {
    public enum LegendPosition {RIGHT_OF_CHART_INSIDE}

    public enum LegendForm {NONE}

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setFormLineWidth(float width) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }
}
