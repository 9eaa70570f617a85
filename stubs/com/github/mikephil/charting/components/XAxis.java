// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the x axis, whose
// labels the stand-in LineChart draws below the plot with the ValueFormatter set here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private ValueFormatter valueFormatter;

    /** Kept only: the labels are always below the plot. */
    public void setPosition(XAxisPosition position) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
