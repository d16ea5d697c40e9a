/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): a plain view that keeps the data and settings the poll screen gives it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class HorizontalBarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private BarData data;
    private Description description;
    private boolean fitBars, drawBorders, scaleEnabled = true;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * Calls View.setEnabled here; the library's chart only records whether it takes touch
     * gestures.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        setEnabled(touchEnabled);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Only redraws here; the library animates the bars along x over durationMillis.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void fitScreen() {
        invalidate();
    }
}
