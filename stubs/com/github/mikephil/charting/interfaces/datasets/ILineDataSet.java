// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: what the stand-in
// LineChart reads from a line data set in order to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getCircleColor();

    /** Line width in dp. */
    float getLineWidth();

    /** Dot radius in dp. */
    float getCircleRadius();
}
