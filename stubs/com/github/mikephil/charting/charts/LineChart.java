// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a plain line chart
// view. It draws each data set of its LineData as a line with dots in the set's colour and width,
// left y axis labels and horizontal grid lines, x axis labels below the plot from the x axis'
// ValueFormatter and, below them at the right, a legend with each set's label. No touch, zoom or
// animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends View, while the library's LineChart reaches ViewGroup through its Chart base class; it
 * also offers constructors taking only a Context or adding a style attribute, and this stub has
 * just the one below.
 */
public class LineChart extends View {

    /**
     * Fixed text; the library shows a text set through setNoDataText, with an English default.
     */
    private static final String NO_DATA_TEXT = "Grafik için veri yok";
    private static final int TEXT_COLOR = 0xFF888888;
    private static final int GRID_COLOR = 0x44888888;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Returned by getAxisRight but never drawn, while the library's right axis is enabled and
     * drawn by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * Never drawn, while the library draws an enabled description's text in the bottom-right
     * corner.
     */
    private final Description description = new Description();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(TEXT_COLOR);
        labelPaint.setTextSize(sp(10f));
        gridPaint.setColor(GRID_COLOR);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.7f));
        formPaint.setStyle(Paint.Style.FILL);
    }

    // ---- data -------------------------------------------------------------------------------

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Redraws; the app calls it after LineData.notifyDataChanged has recomputed the bounds. */
    public void notifyDataSetChanged() {
        // Only invalidates the view, while the library's version recomputes axis ranges, legend
        // and offsets from the data and leaves the redraw to the caller.
        invalidate();
    }

    // ---- components and settings ------------------------------------------------------------

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Kept only; the stand-in draws no value labels. */
    public void setMaxVisibleValueCount(int count) {
    }

    /** Kept only; the stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Kept only; the stand-in has no zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Kept only; the stand-in draws no grid background. */
    public void setDrawGridBackground(boolean enabled) {
    }

    // ---- drawing ----------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right - left <= 1 || bottom - top <= 1) {
            return;
        }

        if (data == null || !data.hasEntries()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, (left + right) / 2f,
                    (top + bottom) / 2f - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint);
            return;
        }

        float gap = dp(4f);
        float textHeight = labelPaint.descent() - labelPaint.ascent();

        // Legend in a strip at the bottom, its entries placed from the right edge leftwards, so
        // the last data set's label ends at the edge.
        float form = dp(legend.getFormSize());
        float rowHeight = Math.max(form, textHeight);
        float legendCenterY = bottom - rowHeight / 2f;
        // The library's legend defaults to the bottom left, not the right edge.
        float legendX = right;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = data.getDataSetCount() - 1; i >= 0; i--) {
            ILineDataSet set = data.getDataSetByIndex(i);
            legendX -= labelPaint.measureText(set.getLabel());
            canvas.drawText(set.getLabel(), legendX,
                    legendCenterY - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint);
            legendX -= dp(legend.getFormToTextSpace()) + form;
            formPaint.setColor(set.getColor());
            canvas.drawRect(legendX, legendCenterY - form / 2f, legendX + form, legendCenterY + form / 2f, formPaint);
            legendX -= dp(legend.getXEntrySpace());
        }
        bottom -= rowHeight + gap;

        // X axis labels take a strip below the plot; room above the top grid label.
        bottom -= textHeight + gap;
        top += textHeight / 2f;

        // Y range and grid steps; the left axis' minimum is the bottom of the plot.
        boolean integerY = allIntegers(false);
        float yMin = axisLeft.getAxisMinimum();
        float yMax = Math.max(data.getYMax(), yMin);
        float range = yMax - yMin;
        if (range <= 0f) {
            range = Math.abs(yMax) > 0f ? Math.abs(yMax) : 1f;
            yMax = yMin + range;
        }
        yMax += range * 0.1f;
        float yStep = niceStep((yMax - yMin) / 5f);
        if (integerY) {
            yStep = Math.max(1f, (float) Math.ceil(yStep));
        }
        yMax = (float) Math.ceil(yMax / yStep) * yStep;
        List<Float> yTicks = new ArrayList<>();
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax + yStep * 0.001f; v += yStep) {
            yTicks.add(v);
        }
        DecimalFormat yFormat = formatForStep(yStep);

        float yLabelWidth = 0f;
        for (float v : yTicks) {
            yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(yFormat.format(v)));
        }

        // X labels: widest label decides how many fit.
        ValueFormatter xFormatter = xAxis.getValueFormatter();
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax - xMin <= 0f) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float xLabelWidth = widestXLabel(xFormatter);

        float contentLeft = left + Math.max(yLabelWidth + gap, xLabelWidth / 2f);
        float contentRight = right - xLabelWidth / 2f;
        float contentTop = top;
        float contentBottom = bottom;

        // Grid lines and y labels.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // Only horizontal grid lines are drawn; the library's x axis also draws vertical grid
        // lines by default.
        for (float v : yTicks) {
            float y = mapY(v, yMin, yMax, contentTop, contentBottom);
            canvas.drawLine(contentLeft, y, contentRight, y, gridPaint);
            float baseline = y - (labelPaint.ascent() + labelPaint.descent()) / 2f;
            canvas.drawText(yFormat.format(v), contentLeft - gap, baseline, labelPaint);
        }

        // X labels.
        float width = contentRight - contentLeft;
        float space = xLabelWidth + dp(6f);
        int fit = Math.max(1, (int) ((width + dp(6f)) / Math.max(space, 1f)));
        float rawStep = (xMax - xMin) / Math.max(1, fit - 1);
        boolean integerX = allIntegers(true);
        float xStep = integerX ? Math.max(1f, (float) Math.ceil(rawStep)) : niceStep(rawStep);
        float start = integerX ? (float) Math.ceil(xMin) : (float) Math.ceil(xMin / xStep) * xStep;
        // The x labels always go below the plot and ignore the axis' position setting; the
        // library's XAxis defaults to the top.
        float baseline = contentBottom + gap - labelPaint.ascent();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = start; v <= xMax + xStep * 0.001f; v += xStep) {
            String text = xFormatter.getFormattedValue(v);
            float x = mapX(v, xMin, xMax, contentLeft, contentRight);
            float half = labelPaint.measureText(text) / 2f;
            x = Math.max(getPaddingLeft() + half, Math.min(x, getWidth() - getPaddingRight() - half));
            canvas.drawText(text, x, baseline, labelPaint);
        }

        // Base line of the plot.
        canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, gridPaint);

        // Lines, then dots on top of them.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = mapX(e.getX(), xMin, xMax, contentLeft, contentRight);
                float y = mapY(e.getY(), yMin, yMax, contentTop, contentBottom);
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);

            circlePaint.setColor(set.getCircleColor());
            // Dots are solid; the library's line data sets draw a hole in each circle by default.
            float radius = dp(set.getCircleRadius());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                canvas.drawCircle(mapX(e.getX(), xMin, xMax, contentLeft, contentRight),
                        mapY(e.getY(), yMin, yMax, contentTop, contentBottom), radius, circlePaint);
            }
        }
    }

    private float widestXLabel(ValueFormatter formatter) {
        float widest = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                String text = formatter.getFormattedValue(set.getEntryForIndex(j).getX());
                widest = Math.max(widest, labelPaint.measureText(text));
            }
        }
        return widest;
    }

    /** Whether every entry's x (or y) is a whole number, so axis steps can stay whole. */
    private boolean allIntegers(boolean xValues) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float v = xValues ? e.getX() : e.getY();
                if (v != Math.rint(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static float mapX(float v, float min, float max, float from, float to) {
        return from + (v - min) / (max - min) * (to - from);
    }

    private static float mapY(float v, float min, float max, float top, float bottom) {
        return bottom - (v - min) / (max - min) * (bottom - top);
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (!(raw > 0f) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private static DecimalFormat formatForStep(float step) {
        int decimals = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('#');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
