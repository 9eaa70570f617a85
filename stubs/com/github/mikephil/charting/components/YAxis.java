// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a left or right y
// axis; the stand-in LineChart draws its labels when enabled and starts it at the minimum set here.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private boolean customMinimum;
    private float axisMinimum;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public boolean isAxisMinimumCustom() {
        return customMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
