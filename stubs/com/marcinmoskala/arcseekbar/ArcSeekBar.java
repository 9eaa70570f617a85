// Stand-in for ArcSeekBar (com.marcinmoskala.arcseekbar), not served here: a view that draws its
// progress (0..maxProgress, 100 by default) as a coloured arc over a grey background arc, an upper
// half circle. Display only: it does not react to touch.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ArcSeekBar extends View {

    private static final int BACKGROUND_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFFCC0000;

    /**
     * Has no setter here, so it always stays 100; the library lets callers change it.
     */
    private int maxProgress = 100;
    private int progress = 0;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(BACKGROUND_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    /** Sets the progress, kept within 0..maxProgress, and redraws. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                getResources().getDisplayMetrics()), Math.min(width, height) * 0.08f);
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        // Upper half circle standing on the bottom edge, as wide as fits.
        float radius = Math.min(width / 2f, height) - stroke / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + (height + Math.min(width / 2f, height)) / 2f - stroke / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawArc(oval, 180f, 180f, false, backgroundPaint);
        float sweep = 180f * progress / maxProgress;
        if (sweep > 0f) {
            canvas.drawArc(oval, 180f, sweep, false, progressPaint);
        }
    }
}
