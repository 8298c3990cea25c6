/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLVideoSaveListener of the Qiniu short video SDK (not served by any
 * registry here): callbacks of joining the recorded sections into one file.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
