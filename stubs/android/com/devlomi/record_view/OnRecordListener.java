// Stand-in for the record_view library (not served at any version tried): what a press on a RecordButton reports.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
