/*
 * Stand-in for the MPAndroidChart chart library (not served by any registry; the renderer is not
 * rebuilt): the chart's description text.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Description {
    String text = "";
    Typeface typeface;

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
