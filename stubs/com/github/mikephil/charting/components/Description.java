// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (see
// ComponentBase).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public void setText(String text) {
    }
}
