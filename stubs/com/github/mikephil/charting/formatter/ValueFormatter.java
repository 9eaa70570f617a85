// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: turns a chart value
// into the text drawn for it (x axis labels, y axis labels, value labels). Callers override
// getFormattedValue(float).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    private final DecimalFormat defaultFormat = new DecimalFormat("#.##");

    /** Default: up to two decimals, no trailing zeros. */
    public String getFormattedValue(float value) {
        return defaultFormat.format(value);
    }
}
