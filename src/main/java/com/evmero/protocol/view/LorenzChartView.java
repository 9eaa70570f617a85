package com.evmero.protocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.util.HrvScoreUtil;

import java.util.List;

/**
 * Scatter plot of successive intervals: each dot is (RRn, RRn+1) on square axes that share one
 * scale, drawn into an offscreen bitmap that onDraw then blits.
 */
public class LorenzChartView extends View {

    private static final String TAG = LorenzChartView.class.getSimpleName();

    private int viewHeight, viewWidth;
    private Paint linePaint, dotPaint, textPaint;
    int dotColor, lineColor;

    Bitmap cacheBitmap = null;
    Canvas cacheCanvas = null;

    Context mContext;

    int lineWidth = 2;
    int dotRadius = 1;
    int textColor = 0;

    float margin = 20f;

    double[] lorenzData = null;

    public LorenzChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        dotColor = Color.parseColor("#ec1a3b");
        lineColor = Color.parseColor("#888888");
        textColor = Color.parseColor("#888888");

        initPaints();

    }

    /**
     * Maps a value in 0..maxValue onto the width between the margins; with width 800, margin 50
     * and maxValue 2000, a value of 1000 lands at x = 50 + 0.5 * 700 = 400.
     */
    private float getPointX(double value, int maxValue) {
        return margin + (((float) value) / maxValue * (viewWidth - 2 * margin));
    }

    private float dpToPx(float dp, Context context) {
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        // Multiplies by the density, so on a 480 dpi screen 2 dp becomes 6 px; the setters below
        // pass their sizes through this.
        float px = dp * (displayMetrics.densityDpi / 160f);
        return px;
    }

    /**
     * The background is cleared on the buffer canvas, while labels and dots go to the canvas
     * argument; onDraw passes the buffer for both.
     */
    private void drawChart(Canvas canvas) {
        cacheCanvas.drawColor(Color.WHITE);
        drawAxisLabels(canvas);

        // Null or empty data leaves only the axes; a single value also draws no dots, since pairs
        // need two entries.
        if (lorenzData != null && lorenzData.length > 0) drawDots(canvas, lorenzData);
    }

    private void drawDots(Canvas canvas, double[] data) {

        // One scale serves both axes, so the identity diagonal drawn in drawAxisLabels matches RRn
        // == RRn+1.
        int maxValue = getMaxValue(data);

        // Each point pairs an interval (RRn) with the next one (RRn+1)
        for (int i = 0; i < data.length - 1; i++)
            canvas.drawCircle(getPointX(data[i], maxValue),
                    getPointY(data[i + 1], maxValue),
                    dotRadius,
                    dotPaint);

    }

    /**
     * Y grows downward on a Canvas, so the value is subtracted from the bottom margin to place
     * larger intervals higher.
     */
    private float getPointY(double value, int maxValue) {
        return viewHeight - margin - (((float) value) / maxValue * (viewHeight - 2 * margin));
    }

    /**
     * Starts at 2000 so the scale never shrinks below 2000; only values above 2000 widen it (the
     * axis labels print the same maximum), and the cast truncates fractions.
     */
    private int getMaxValue(double[] data) {
        double maxValue = 2000d;
        for (double i : data)
            if (i > maxValue) maxValue = i;
        return (int) maxValue;
    }

    private void drawAxisLabels(Canvas canvas) {

        Rect textBounds = new Rect();

        // The top and right labels print the scale's maximum: 2000, or more once data widens it.
        String topLabel = String.valueOf(lorenzData != null ? getMaxValue(lorenzData) : 2000);
        textPaint.getTextBounds(topLabel, 0, topLabel.length(), textBounds);

        int lWidth = textBounds.width();
        int lHeight = textBounds.height();

        // Resets margin on every draw from the width of the maximum's label, so setTextSize also
        // moves the plot area; getPointX and getPointY read this value.
        margin = lWidth * 1.2f;

        canvas.drawText(topLabel, 0,     //Y max label
                lWidth,
                textPaint);

        canvas.save();
        // Rotates the canvas so the Y axis title runs vertically; save and restore keep the
        // rotation off everything drawn after it.
        canvas.rotate(90, lWidth / 4, viewHeight / 2 - margin);
        canvas.drawText("RRN+1(ms)",    //Y axis title
                lWidth / 4,
                viewHeight / 2 - margin,
                textPaint);
        canvas.restore();

        canvas.drawText("0",
                lWidth / 2,
                viewHeight - lHeight,
                textPaint);

        canvas.drawText("RRN(ms)",
                margin + (viewWidth - 2 * margin) / 2 - lWidth / 2,
                viewHeight - lHeight,
                textPaint);

        canvas.drawText(topLabel,
                viewWidth - lWidth,
                viewHeight - lHeight,
                textPaint);

        canvas.drawLine(margin,
                viewHeight - margin,
                margin,
                margin,
                linePaint);

        canvas.drawLine(margin,
                viewHeight - margin,
                viewWidth - margin + margin,
                viewHeight - margin,
                linePaint);

        // Diagonal from the origin to the top right marks where consecutive intervals are equal.
        canvas.drawLine(margin,
                viewHeight - margin,
                viewWidth - margin,
                margin,
                linePaint);


    }

    /**
     * Built at the first onDraw size and built again when the view's size changes.
     */
    private void ensureBuffer() {
        if (cacheBitmap == null || cacheBitmap.getWidth() != viewWidth || cacheBitmap.getHeight() != viewHeight) {
            // createBitmap throws if viewWidth or viewHeight is zero; onDraw skips that size.
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
    }

    private void adjustLayoutSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = viewWidth;
        // Integer division runs before the multiply: a width of 1001 gives 250 * 3 = 750.
        params.height = viewWidth / 4 * 3;                     //height is 3/4 of the width

        setLayoutParams(params);
        invalidate();                                           //Suggest redrawing
        requestLayout();                                        //Suggested layout

    }

    //init paint
    private void initPaints() {

        //Line Paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);                          //Use Antialiasing
        linePaint.setStrokeWidth(lineWidth);                  //Line width
        linePaint.setColor(lineColor);                        //line color

        //text paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);                                   //Text color - grey
        textPaint.setAntiAlias(true);                                    //ANTI_ALIAIAS
        textPaint.setStrokeWidth(5);                                    //set stroke width
        textPaint.setTextSize(35f);                                    //set default text size

        //dot paint
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);                     //FILL for real, STROKE for hollow
        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);                             //ANTI_ALIAIAS
        dotPaint.setStrokeWidth(1);                             //set stoke width

    }

    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth == 0 || viewHeight == 0) return;          //nothing to draw at zero size
        ensureBuffer();                                         //buffer caching
        // The buffer is refreshed before it is shown, so each frame shows the current data.
        drawChart(cacheCanvas);                                 //draw the chart on the buffer canvas cacheCanvas.
        canvas.drawBitmap(cacheBitmap, 0, 0, new Paint());        //refresh the buffer instantly
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);    //chart viewWidth
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);  //chart viewHeight
        adjustLayoutSize();
        setMeasuredDimension(viewWidth, viewHeight);//set viewWidth, viewHeight for controll
        // Runs after setMeasuredDimension and stores its own result, so the measured size comes
        // from the spec, not from the values set just above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
    }

    public void setDotSize(int size) {
        // Casts to int, so sizes that convert below 1 px give a zero radius and the dots vanish.
        dotRadius = (int) dpToPx(size, mContext);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineWidth(int width) {
        linePaint.setStrokeWidth(dpToPx(width, mContext));
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(dpToPx(size, mContext));
    }

    public void updateData(List<HRVOriginData> data) {
        // Replaces the data and calls invalidate; the points reach the screen on the next onDraw.
        this.lorenzData = HrvScoreUtil.getLorenData(data);
        invalidate();
    }
}
