/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): a y axis's settings.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    boolean startAtZero;

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
