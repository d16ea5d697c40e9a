/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): the x axis's settings.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis extends AxisBase {
    boolean granularityEnabled;
    IndexAxisValueFormatter valueFormatter;

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setValueFormatter(IndexAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
