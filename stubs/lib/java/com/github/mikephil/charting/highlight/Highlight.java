/*
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): a highlighted
 * entry, by its index in the data set. The app only clears highlights (PieChart.highlightValues(null)).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int index;

    public Highlight(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
