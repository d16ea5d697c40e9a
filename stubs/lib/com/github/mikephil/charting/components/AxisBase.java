/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): an axis's settings.
 */
package com.github.mikephil.charting.components;

public class AxisBase {
    boolean drawGridLines = true;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
