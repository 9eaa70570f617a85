// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the chart's
// description; the app only switches it off, and the stand-in chart draws no description text.
package com.github.mikephil.charting.components;

public class Description {

    /** Kept only: the stand-in chart draws no description. */
    public void setEnabled(boolean enabled) {
    }
}
