// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the x axis, whose
// labels the stand-in LineChart draws with the ValueFormatter set here, below or above the plot.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private ValueFormatter valueFormatter;

    public void setPosition(XAxisPosition position) {
        if (position != null) {
            this.position = position;
        }
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set by the caller, or null (the chart then uses a plain number format). */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
