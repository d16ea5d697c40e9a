/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): the bars of one series.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public class BarDataSet {
    final List<BarEntry> entries;
    final String label;
    Typeface valueTypeface;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setValueTypeface(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }
}
