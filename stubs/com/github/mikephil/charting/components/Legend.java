// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the legend the
// stand-in LineChart draws below the plot at the right, in one row (a colour square and the label
// of each data set), the only place the app puts it. Sizes are in dp.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private float xEntrySpace = 6f;

    /** Kept only: the legend is always at the bottom. */
    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    /** Kept only: the legend is always at the right. */
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    /** Kept only: the legend is always one row. */
    public void setOrientation(LegendOrientation orientation) {
    }

    /** Kept only: the legend is always outside the plot. */
    public void setDrawInside(boolean drawInside) {
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
