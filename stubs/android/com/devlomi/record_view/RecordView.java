// Stand-in for the record_view library (not served at any version tried): a plain layout holding the listener
// its RecordButton reports to.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecordView extends FrameLayout {
    private OnRecordListener onRecordListener;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        onRecordListener = listener;
    }

    OnRecordListener getOnRecordListener() {
        return onRecordListener;
    }
}
