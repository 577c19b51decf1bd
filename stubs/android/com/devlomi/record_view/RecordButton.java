// Stand-in for the record_view library (not served at any version tried): press and hold records; release after
// 1 s or more finishes, sooner is "less than a second", and moving the finger off the button cancels.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

public class RecordButton extends AppCompatImageView {
    private RecordView recordView;
    private boolean touchable = true;
    private long pressedAt = -1;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public boolean isTouchable() {
        return touchable;
    }

    /** An untouchable button ignores touches. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        OnRecordListener listener = recordView == null ? null : recordView.getOnRecordListener();
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedAt = event.getEventTime();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here a press is cancelled by moving past the touch slop on any side of the
                // button. The library's RecordView instead cancels when the finger slides left
                // across its slide-to-cancel text.
                boolean off = event.getX() < -slop || event.getY() < -slop || event.getX() > getWidth() + slop
                        || event.getY() > getHeight() + slop;
                if (pressedAt >= 0 && off) {
                    pressedAt = -1;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedAt >= 0) {
                    long held = event.getEventTime() - pressedAt;
                    pressedAt = -1;
                    if (listener != null && held >= 1000) {
                        listener.onFinish(held);
                    } else if (listener != null) {
                        listener.onLessThanSecond();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressedAt >= 0) {
                    pressedAt = -1;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
