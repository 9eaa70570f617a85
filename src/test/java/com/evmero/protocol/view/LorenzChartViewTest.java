package com.evmero.protocol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.brimerix.wiwatch.AppTestBase;
import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.model.datas.TimeData;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Draws the chart into a bitmap and finds its dots by colour: each pair of successive RR intervals
 * (rr[i], rr[i+1]) is one dot.
 */
public class LorenzChartViewTest extends AppTestBase {

    private static final int W = 400, H = 300;

    /** Lays the chart out at W x H and draws the first frame after updateData. */
    private Bitmap show(int... rr) {
        return show(chart(rr), W, H);
    }

    private LorenzChartView chart(int... rr) {
        LorenzChartView chart = new LorenzChartView(app, null);
        chart.setLayoutParams(new ViewGroup.LayoutParams(W, H));
        // With no intervals updateData is never called, so the chart draws without data.
        if (rr.length > 0) {
            List<HRVOriginData> data = Arrays.asList(
                    new HRVOriginData(new TimeData(2026, 1, 2, 3, 0, 0), 60, rr));
            chart.updateData(data);
        }
        return chart;
    }

    /** Lays the chart out at width x height and draws one frame of it. */
    private static Bitmap show(LorenzChartView chart, int width, int height) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        // ARGB_8888 keeps full colour channels for the red test.
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(screen));
        return screen;
    }

    /** The plot's margin: 1.2 times the width of the "2000" label at the chart's text size. */
    private static float margin() {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must match the chart's own text size: every expected dot position is offset by this
        // margin.
        text.setTextSize(35f);
        Rect bounds = new Rect();
        text.getTextBounds("2000", 0, 4, bounds);
        return bounds.width() * 1.2f;
    }

    /** A red dot (#ec1a3b, not the grey axes) within 2 px of the point for (rrN, rrN1) on a scale of max. */
    private static boolean dotAt(Bitmap screen, double rrN, double rrN1, double max) {
        float m = margin();
        // Maps 0..max onto m..W-m; y is flipped because canvas y grows downward. For 1000 of 2000:
        // x = m + 0.5·(400−2m) = 200 and y = 300 − m − 0.5·(300−2m) = 150, whatever m is.
        int x = Math.round(m + (float) (rrN / max) * (W - 2 * m));
        int y = Math.round(H - m - (float) (rrN1 / max) * (H - 2 * m));
        return redPixels(screen, x - 2, y - 2, x + 2, y + 2) > 0;
    }

    private static int redPixels(Bitmap screen, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = Math.max(0, left); x <= Math.min(W - 1, right); x++) {
            for (int y = Math.max(0, top); y <= Math.min(H - 1, bottom); y++) {
                int c = screen.getPixel(x, y);
                // Grey axes have equal channels, so only strongly red pixels count.
                if (Color.red(c) - Color.green(c) > 60) count++;
            }
        }
        return count;
    }

    @Test
    public void drawsEachPairOfSuccessiveIntervalsAsADot() {
        assertEquals(0, redPixels(show(), 0, 0, W - 1, H - 1));

        Bitmap chart = show(800, 1000, 1200);
        assertTrue(dotAt(chart, 800, 1000, 2000));
        assertTrue(dotAt(chart, 1000, 1200, 2000));
        // Pairs follow the sequence without wrapping, so last-to-first (1200, 800) is no dot.
        assertFalse(dotAt(chart, 1200, 800, 2000));
    }

    /** Rule: one interval makes no pair; intervals past 2000 ms widen the shared scale. */
    @Test
    public void singleIntervalDrawsNothingAndLongIntervalsWidenTheScale() {
        assertEquals(0, redPixels(show(900), 0, 0, W - 1, H - 1));

        // 4000 exceeds 2000 and becomes the scale's max, putting this dot on the top edge of the
        // plot.
        Bitmap chart = show(1000, 4000);
        assertTrue(dotAt(chart, 1000, 4000, 4000));
    }

    /** Rule: after a resize the chart is drawn at its new size, not into the first frame's buffer. */
    @Test
    public void resizedChartDrawsAtItsNewSize() {
        LorenzChartView chart = chart(800, 1000, 1900, 1800);
        // A half-size first frame, then a full one; dots must land where a W x H layout puts them.
        show(chart, W / 2, H / 2);

        Bitmap chartNow = show(chart, W, H);
        assertTrue(dotAt(chartNow, 800, 1000, 2000));
        assertTrue(dotAt(chartNow, 1900, 1800, 2000));
    }

    /** Rule: dot sizes are given in dp, so a 480 dpi screen draws them three times as many pixels wide. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void dotSizeIsConvertedFromDpToPixels() {
        LorenzChartView chart = chart(1000, 1000);
        chart.setDotSize(4);                                     // 12 px at 480 dpi

        Bitmap screen = show(chart, W, H);
        float m = margin();
        // 1000 of max 2000 is halfway on both axes: the plot's centre, (200, 150).
        int x = Math.round(m + 0.5f * (W - 2 * m));
        int y = Math.round(H - m - 0.5f * (H - 2 * m));
        // A 17 x 17 window holds 289 pixels; over 100 red ones needs a dot far wider than 4 px.
        assertTrue(redPixels(screen, x - 8, y - 8, x + 8, y + 8) > 100);
    }
}
