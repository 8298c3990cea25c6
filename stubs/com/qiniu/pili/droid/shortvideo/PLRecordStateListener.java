/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLRecordStateListener of the Qiniu short video SDK (not served by any
 * registry here): the recorder's state callbacks.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLRecordStateListener {
    void onReady();

    void onError(int code);

    void onDurationTooShort();

    void onRecordStarted();

    void onRecordStopped();

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    void onRecordCompleted();
}
