// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a plain line chart
// view. It draws each data set of its LineData as a line with dots in the set's colour and width,
// y axis labels and horizontal grid lines, x axis labels from the x axis' ValueFormatter and a
// legend with each set's label. No touch, zoom or animation.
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

public class LineChart extends View {

    private static final String NO_DATA_TEXT = "Grafik için veri yok";
    private static final int TEXT_COLOR = 0xFF888888;
    private static final int GRID_COLOR = 0x44888888;
    private static final int GRID_BACKGROUND_COLOR = 0xFFF0F0F0;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();

    private int maxVisibleValueCount = 100;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground = false;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultFormatter = new ValueFormatter() {
    };

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(TEXT_COLOR);
        labelPaint.setTextSize(sp(10f));
        valuePaint.setColor(TEXT_COLOR);
        valuePaint.setTextSize(sp(9f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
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
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Recomputes the data bounds and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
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

    /** Value labels are drawn only when the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Kept only; the stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Kept only; the stand-in has no zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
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

        // Legend outside the plot takes a strip at the top or bottom (or a column at the side
        // when it is vertically centred).
        LegendBlock legendBlock = legend.isEnabled() ? measureLegend() : null;
        if (legendBlock != null && !legend.isDrawInsideEnabled()) {
            switch (legend.getVerticalAlignment()) {
                case TOP:
                    legendBlock.y = top;
                    top += legendBlock.height + gap;
                    break;
                case BOTTOM:
                    legendBlock.y = bottom - legendBlock.height;
                    bottom -= legendBlock.height + gap;
                    break;
                default:
                    legendBlock.y = (top + bottom - legendBlock.height) / 2f;
                    if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                        left += legendBlock.width + gap;
                    } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                        right -= legendBlock.width + gap;
                    }
                    break;
            }
            legendBlock.x = legendX(legendBlock, getPaddingLeft(), getWidth() - getPaddingRight());
        }

        // X axis labels take a strip below or above the plot.
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textHeight + gap;
            } else {
                top += textHeight + gap;
            }
        }
        // Room above the top grid label and below the bottom one.
        top += textHeight / 2f;
        if (!xAxis.isEnabled() || xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            bottom -= textHeight / 2f;
        }

        // Y range and grid steps; the left axis' minimum (if set) is the bottom of the plot.
        boolean integerY = allIntegers(false);
        YAxis rangeAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float yMin = rangeAxis.isAxisMinimumCustom() ? rangeAxis.getAxisMinimum() : data.getYMin();
        float yMax = Math.max(data.getYMax(), yMin);
        float range = yMax - yMin;
        if (range <= 0f) {
            range = Math.abs(yMax) > 0f ? Math.abs(yMax) : 1f;
            yMax = yMin + range;
        }
        yMax += range * 0.1f;
        if (!rangeAxis.isAxisMinimumCustom()) {
            yMin -= range * 0.1f;
        }
        float yStep = niceStep((yMax - yMin) / 5f);
        if (integerY) {
            yStep = Math.max(1f, (float) Math.ceil(yStep));
        }
        yMax = (float) Math.ceil(yMax / yStep) * yStep;
        if (!rangeAxis.isAxisMinimumCustom()) {
            yMin = (float) Math.floor(yMin / yStep) * yStep;
        }
        List<Float> yTicks = new ArrayList<>();
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax + yStep * 0.001f; v += yStep) {
            yTicks.add(v);
            if (yTicks.size() > 50) {
                break;
            }
        }
        DecimalFormat yFormat = formatForStep(yStep);

        float yLabelWidth = 0f;
        for (float v : yTicks) {
            yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(yFormat.format(v)));
        }

        // X labels: widest label decides how many fit.
        ValueFormatter xFormatter = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : defaultFormatter;
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax - xMin <= 0f) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        float xLabelWidth = 0f;
        if (xAxis.isEnabled()) {
            xLabelWidth = widestXLabel(xFormatter);
        }

        float leftAxisWidth = axisLeft.isEnabled() ? yLabelWidth + gap : 0f;
        float rightAxisWidth = axisRight.isEnabled() ? yLabelWidth + gap : 0f;
        float contentLeft = left + Math.max(leftAxisWidth, xLabelWidth / 2f);
        float contentRight = right - Math.max(rightAxisWidth, xLabelWidth / 2f);
        float contentTop = top;
        float contentBottom = bottom;
        if (contentRight - contentLeft <= 1 || contentBottom - contentTop <= 1) {
            return;
        }

        if (drawGridBackground) {
            formPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, formPaint);
        }

        // Grid lines and y labels.
        for (float v : yTicks) {
            float y = mapY(v, yMin, yMax, contentTop, contentBottom);
            canvas.drawLine(contentLeft, y, contentRight, y, gridPaint);
            String text = yFormat.format(v);
            float baseline = y - (labelPaint.ascent() + labelPaint.descent()) / 2f;
            if (axisLeft.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, contentLeft - gap, baseline, labelPaint);
            }
            if (axisRight.isEnabled()) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, contentRight + gap, baseline, labelPaint);
            }
        }

        // X labels.
        if (xAxis.isEnabled()) {
            float width = contentRight - contentLeft;
            float space = xLabelWidth + dp(6f);
            int fit = Math.max(1, (int) ((width + dp(6f)) / Math.max(space, 1f)));
            float rawStep = (xMax - xMin) / Math.max(1, fit - 1);
            boolean integerX = allIntegers(true);
            float xStep = integerX ? Math.max(1f, (float) Math.ceil(rawStep)) : niceStep(rawStep);
            float start = integerX ? (float) Math.ceil(xMin) : (float) Math.ceil(xMin / xStep) * xStep;
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? contentBottom + gap - labelPaint.ascent()
                    : contentTop - gap - labelPaint.descent() - textHeight / 2f;
            labelPaint.setTextAlign(Paint.Align.CENTER);
            int count = 0;
            for (float v = start; v <= xMax + xStep * 0.001f && count < 200; v += xStep, count++) {
                String text = xFormatter.getFormattedValue(v);
                if (text == null) {
                    continue;
                }
                float x = mapX(v, xMin, xMax, contentLeft, contentRight);
                float half = labelPaint.measureText(text) / 2f;
                x = Math.max(getPaddingLeft() + half, Math.min(x, getWidth() - getPaddingRight() - half));
                canvas.drawText(text, x, baseline, labelPaint);
            }
        }

        // Base line of the plot.
        canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, gridPaint);

        // Lines, dots and (optionally) values.
        int totalEntries = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            totalEntries += set != null ? set.getEntryCount() : 0;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set == null || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            boolean first = true;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e == null) {
                    continue;
                }
                float x = mapX(e.getX(), xMin, xMax, contentLeft, contentRight);
                float y = mapY(e.getY(), yMin, yMax, contentTop, contentBottom);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, linePaint);

            circlePaint.setColor(set.getCircleColor());
            float radius = dp(set.getCircleRadius());
            boolean drawValues = set.isDrawValuesEnabled() && totalEntries < maxVisibleValueCount;
            ValueFormatter valueFormatter = set.getValueFormatter() != null ? set.getValueFormatter() : defaultFormatter;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e == null) {
                    continue;
                }
                float x = mapX(e.getX(), xMin, xMax, contentLeft, contentRight);
                float y = mapY(e.getY(), yMin, yMax, contentTop, contentBottom);
                if (radius > 0f) {
                    canvas.drawCircle(x, y, radius, circlePaint);
                }
                if (drawValues) {
                    String text = valueFormatter.getFormattedValue(e.getY());
                    if (text != null) {
                        canvas.drawText(text, x, y - radius - dp(3f), valuePaint);
                    }
                }
            }
        }

        // Legend last, so a legend drawn inside the plot sits on top of the lines.
        if (legendBlock != null) {
            if (legend.isDrawInsideEnabled()) {
                float inset = dp(4f);
                legendBlock.x = legendX(legendBlock, contentLeft + inset, contentRight - inset);
                switch (legend.getVerticalAlignment()) {
                    case TOP:
                        legendBlock.y = contentTop + inset;
                        break;
                    case BOTTOM:
                        legendBlock.y = contentBottom - inset - legendBlock.height;
                        break;
                    default:
                        legendBlock.y = (contentTop + contentBottom - legendBlock.height) / 2f;
                        break;
                }
            }
            drawLegend(canvas, legendBlock);
        }
    }

    private static final class LegendBlock {
        final List<ILineDataSet> sets = new ArrayList<>();
        float width;
        float height;
        float x;
        float y;
    }

    private LegendBlock measureLegend() {
        LegendBlock block = new LegendBlock();
        float form = dp(legend.getFormSize());
        float formToText = dp(legend.getFormToTextSpace());
        float entrySpace = dp(legend.getXEntrySpace());
        float rowHeight = Math.max(form, labelPaint.descent() - labelPaint.ascent());
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set == null || set.getLabel() == null) {
                continue;
            }
            float entryWidth = form + formToText + labelPaint.measureText(set.getLabel());
            if (horizontal) {
                block.width += (block.sets.isEmpty() ? 0f : entrySpace) + entryWidth;
                block.height = rowHeight;
            } else {
                block.width = Math.max(block.width, entryWidth);
                block.height += (block.sets.isEmpty() ? 0f : dp(2f)) + rowHeight;
            }
            block.sets.add(set);
        }
        return block.sets.isEmpty() ? null : block;
    }

    private float legendX(LegendBlock block, float from, float to) {
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                return to - block.width;
            case CENTER:
                return (from + to - block.width) / 2f;
            default:
                return from;
        }
    }

    private void drawLegend(Canvas canvas, LegendBlock block) {
        float form = dp(legend.getFormSize());
        float formToText = dp(legend.getFormToTextSpace());
        float entrySpace = dp(legend.getXEntrySpace());
        float rowHeight = Math.max(form, labelPaint.descent() - labelPaint.ascent());
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        float x = block.x;
        float y = block.y;
        for (ILineDataSet set : block.sets) {
            float centerY = y + rowHeight / 2f;
            formPaint.setColor(set.getColor());
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, formPaint);
            float textX = x + form + formToText;
            canvas.drawText(set.getLabel(), textX,
                    centerY - (labelPaint.ascent() + labelPaint.descent()) / 2f, labelPaint);
            if (horizontal) {
                x = textX + labelPaint.measureText(set.getLabel()) + entrySpace;
            } else {
                y += rowHeight + dp(2f);
            }
        }
    }

    private float widestXLabel(ValueFormatter formatter) {
        float widest = 0f;
        int asked = 0;
        for (int i = 0; i < data.getDataSetCount() && asked < 500; i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set == null) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount() && asked < 500; j++, asked++) {
                Entry e = set.getEntryForIndex(j);
                if (e == null) {
                    continue;
                }
                String text = formatter.getFormattedValue(e.getX());
                if (text != null) {
                    widest = Math.max(widest, labelPaint.measureText(text));
                }
            }
        }
        return widest;
    }

    /** Whether every entry's x (or y) is a whole number, so axis steps can stay whole. */
    private boolean allIntegers(boolean xValues) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; set != null && j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float v = e == null ? 0f : xValues ? e.getX() : e.getY();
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
