/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLUploadProgressListener of the Qiniu short video SDK (not served by any
 * registry here): upload progress callback.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLUploadProgressListener {
    void onUploadProgress(String fileName, double percent);
}
