// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the data sets one
// stand-in LineChart draws, with their combined bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<>();
        calcMinMax();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    /** Recomputes the bounds after entries of a data set were replaced. */
    public void notifyDataChanged() {
        calcMinMax();
    }

    /** Sets the formatter for value labels on every data set. */
    public void setValueFormatter(ValueFormatter formatter) {
        for (ILineDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /** True when at least one data set has an entry, i.e. xMin..yMax are meaningful. */
    public boolean hasEntries() {
        for (ILineDataSet set : dataSets) {
            if (set != null && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            if (set == null) {
                continue;
            }
            set.calcMinMax();
            if (set.getEntryCount() == 0) {
                continue;
            }
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
