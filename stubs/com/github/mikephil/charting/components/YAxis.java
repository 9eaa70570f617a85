// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a y axis; the
// stand-in LineChart draws the left one's labels and starts it at the minimum set here, and draws
// no right one.
package com.github.mikephil.charting.components;

public class YAxis {

    private float axisMinimum;

    /** Kept only: the app switches off the right axis, which the stand-in chart never draws. */
    public void setEnabled(boolean enabled) {
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
