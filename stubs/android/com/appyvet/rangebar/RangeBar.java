// Stand-in for the RangeBar library (not served at any version tried): a line with two pins on whole-number
// ticks from tickStart to tickEnd (0 to 100 until set); dragging a pin or setRangePinsByValue moves it.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue,
                                   String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int accent;
    private int tickStart = 0;
    private int tickEnd = 100;
    private int left = tickStart;
    private int right = tickEnd;
    private int grabbed;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        accent = found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT ? value.data : 0xFFE91E63;
    }

    /** Sets the first tick; both pins go back to the ends. */
    public void setTickStart(float start) {
        tickStart = Math.round(start);
        tickEnd = Math.max(tickEnd, tickStart);
        left = tickStart;
        right = tickEnd;
        invalidate();
    }

    /** Sets the last tick; both pins go back to the ends. */
    public void setTickEnd(float end) {
        tickEnd = Math.round(end);
        tickStart = Math.min(tickStart, tickEnd);
        left = tickStart;
        right = tickEnd;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves both pins to the nearest ticks (kept within the bar, left not past right) and tells the listener. */
    public void setRangePinsByValue(float leftValue, float rightValue) {
        left = Math.max(tickStart, Math.min(tickEnd, Math.round(leftValue)));
        right = Math.max(left, Math.min(tickEnd, Math.round(rightValue)));
        invalidate();
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            // Pin indices are taken as value minus tickStart, which matches the library only with
            // a tick interval of 1, the only spacing this stub has.
            listener.onRangeChangeListener(this, left - tickStart, right - tickStart, String.valueOf(left),
                    String.valueOf(right));
        }
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(int tick) {
        float share = tickEnd == tickStart ? 0 : (tick - tickStart) / (float) (tickEnd - tickStart);
        return getPaddingLeft() + radius + share * barWidth();
    }

    private int tickAt(float x) {
        float share = Math.max(0, Math.min(1, (x - getPaddingLeft() - radius) / barWidth()));
        return tickStart + Math.round(share * (tickEnd - tickStart));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int tick = tickAt(event.getX());
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // The pin nearer the finger is taken (-1 left, 1 right); with both pins under it, the first move decides.
            grabbed = tick < left ? -1 : tick > right ? 1 : left == right ? 0 : tick - left <= right - tick ? -1 : 1;
        }
        if (grabbed == 0 && tick != left) {
            grabbed = tick < left ? -1 : 1;
        }
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && grabbed != 0) {
            int newLeft = grabbed < 0 ? Math.min(tick, right) : left;
            int newRight = grabbed > 0 ? Math.max(tick, left) : right;
            if (newLeft != left || newRight != right) {
                left = newLeft;
                right = newRight;
                invalidate();
                notifyListener();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(xOf(tickStart), y, xOf(tickEnd), y, paint);
        paint.setColor(accent);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
    }
}
