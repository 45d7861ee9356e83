/*
 * Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): the
 * value with one decimal and " %". The chart passes percentages when it uses percent values,
 * otherwise the raw values.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.0");

    public PercentFormatter(PieChart chart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
