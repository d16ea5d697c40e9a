/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): one bar: its index and value.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    final float x, y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
