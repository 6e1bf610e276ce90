// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight: a tapped entry's
// highlight (see components.MarkerView).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
