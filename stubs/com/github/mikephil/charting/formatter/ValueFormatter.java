// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: turns a chart value
// into the text drawn for it (the stand-in LineChart's x axis labels). Callers override
// getFormattedValue(float).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /**
     * Abstract here, unlike the library's class, which gives a default.
     */
    public abstract String getFormattedValue(float value);
}
