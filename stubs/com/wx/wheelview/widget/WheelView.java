// Stand-in for WheelView (com.wx.wheelview), not served here: a picker view that shows a few rows
// of its list around the selected item (selected row in the style's selected colour and size,
// between two border lines with the Holo skin). The user changes the selection by tapping a row
// above or below the middle one, or by dragging up or down. The listener hears about every
// change, and also right when it is set if data and a selection exist.
package com.wx.wheelview.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public enum Skin {
        /** Plain rows, no decoration. */
        None,
        /** Two border lines above and below the selected row. */
        Holo
    }

    /**
     * Colours may be ARGB values or colour resource ids (e.g. R.color.white); resource ids are
     * resolved. Text sizes are in sp.
     */
    public static class WheelViewStyle {
        public int backgroundColor = 0x00000000;
        public int holoBorderColor = 0xFF33B5E5;
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF33B5E5;
        public float textSize = 16f;
        public float selectedTextSize = 20f;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private List<T> data = new ArrayList<>();
    private ArrayWheelAdapter<T> adapter;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    /**
     * Always three rows here; the library lets callers choose the odd row count.
     */
    private final int wheelSize = 3;
    private int currentPosition = -1;
    private int pendingSelection = -1;
    private OnWheelItemSelectedListener<T> listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private int touchSlop;
    private float downY;
    private int dragStartPosition;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        setFocusable(true);
        setClickable(true);
        applyStyle();
    }

    // ---- setup ------------------------------------------------------------------------------

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setData(data);
        }
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin != null ? skin : Skin.None;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style != null ? style : new WheelViewStyle();
        applyStyle();
        requestLayout();
        invalidate();
    }

    public void setWheelData(List<T> list) {
        data = list != null ? list : new ArrayList<>();
        if (adapter != null) {
            adapter.setData(data);
        }
        if (data.isEmpty()) {
            currentPosition = -1;
        } else if (pendingSelection >= 0 && pendingSelection < data.size()) {
            currentPosition = pendingSelection;
            pendingSelection = -1;
        } else if (currentPosition < 0 || currentPosition >= data.size()) {
            currentPosition = 0;
        }
        requestLayout();
        invalidate();
        notifyListener();
    }

    // ---- selection --------------------------------------------------------------------------

    /**
     * Selects the item at index and tells the listener. An index outside the list keeps the
     * current selection (the first item by default). Before any data is set the index is kept and
     * applied when the data arrives.
     */
    public void setSelection(int index) {
        if (data.isEmpty()) {
            pendingSelection = index;
            return;
        }
        if (index < 0 || index >= data.size()) {
            return;
        }
        currentPosition = index;
        invalidate();
        notifyListener();
    }

    /** The selected item, or null when the wheel has no data. */
    public T getSelectionItem() {
        if (currentPosition < 0 || currentPosition >= data.size()) {
            return null;
        }
        return data.get(currentPosition);
    }

    /** Sets the listener and, when data and a selection exist, reports the selection at once. */
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null && currentPosition >= 0 && currentPosition < data.size()) {
            listener.onItemSelected(currentPosition, data.get(currentPosition));
        }
    }

    private void selectByUser(int position) {
        if (data.isEmpty()) {
            return;
        }
        int clamped = Math.max(0, Math.min(position, data.size() - 1));
        if (clamped != currentPosition) {
            currentPosition = clamped;
            invalidate();
            notifyListener();
        }
    }

    // ---- input ------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                dragStartPosition = currentPosition;
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = downY - event.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up by one row brings the next item into the middle.
                    selectByUser(dragStartPosition + (int) (dy / rowHeight()));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    // A tap selects the row under the finger.
                    int row = (int) Math.floor((event.getY() - getPaddingTop()) / rowHeight());
                    row = Math.max(0, Math.min(row, wheelSize - 1));
                    selectByUser(currentPosition + row - wheelSize / 2);
                    performClick();
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---- measuring and drawing --------------------------------------------------------------

    private void applyStyle() {
        textPaint.setTextSize(sp(style.textSize));
        selectedPaint.setTextSize(sp(style.selectedTextSize));
        textPaint.setColor(resolveColor(style.textColor));
        selectedPaint.setColor(resolveColor(style.selectedTextColor));
        borderPaint.setColor(resolveColor(style.holoBorderColor));
        borderPaint.setStrokeWidth(dp(1.5f));
        backgroundPaint.setColor(resolveColor(style.backgroundColor));
    }

    /** Colour resource ids (package byte 0x01..0x7f) are looked up; anything else is ARGB. */
    private int resolveColor(int value) {
        int packageByte = value >>> 24;
        if (packageByte >= 0x01 && packageByte <= 0x7f) {
            try {
                return ContextCompat.getColor(getContext(), value);
            } catch (Resources.NotFoundException e) {
                // not a resource id: an ARGB colour with partial alpha
            }
        }
        return value;
    }

    private float naturalRowHeight() {
        Paint.FontMetrics fm = selectedPaint.getFontMetrics();
        return (fm.descent - fm.ascent) + dp(14f);
    }

    private float rowHeight() {
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        return inner > 0 ? inner / (float) wheelSize : naturalRowHeight();
    }

    private String textAt(int position) {
        if (adapter != null && adapter.getCount() == data.size()) {
            return adapter.getItemText(position);
        }
        T item = data.get(position);
        return item == null ? "" : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0f;
        for (int i = 0; i < data.size() && i < 500; i++) {
            widest = Math.max(widest, selectedPaint.measureText(textAt(i)));
        }
        int desiredWidth = (int) Math.ceil(widest + dp(32f)) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(naturalRowHeight() * wheelSize) + getPaddingTop() + getPaddingBottom();
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Color.alpha(backgroundPaint.getColor()) != 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        float rowHeight = rowHeight();
        float top = getPaddingTop();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int half = wheelSize / 2;

        if (skin == Skin.Holo) {
            float lineTop = top + half * rowHeight;
            float lineBottom = lineTop + rowHeight;
            float inset = dp(8f);
            canvas.drawLine(getPaddingLeft() + inset, lineTop, getWidth() - getPaddingRight() - inset, lineTop, borderPaint);
            canvas.drawLine(getPaddingLeft() + inset, lineBottom, getWidth() - getPaddingRight() - inset, lineBottom, borderPaint);
        }

        if (currentPosition < 0 || currentPosition >= data.size()) {
            return;
        }
        int baseAlpha = Color.alpha(textPaint.getColor());
        for (int row = 0; row < wheelSize; row++) {
            int position = currentPosition + row - half;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            float rowCenter = top + row * rowHeight + rowHeight / 2f;
            if (position == currentPosition) {
                canvas.drawText(textAt(position), centerX,
                        rowCenter - (selectedPaint.ascent() + selectedPaint.descent()) / 2f, selectedPaint);
            } else {
                // Rows further from the middle fade out.
                int distance = Math.abs(row - half);
                float fade = 1f - 0.6f * distance / (half + 1f);
                int savedColor = textPaint.getColor();
                textPaint.setAlpha((int) (baseAlpha * fade));
                canvas.drawText(textAt(position), centerX,
                        rowCenter - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
                textPaint.setColor(savedColor);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
