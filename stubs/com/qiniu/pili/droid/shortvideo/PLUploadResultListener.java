/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLUploadResultListener of the Qiniu short video SDK (not served by any
 * registry here): upload result callbacks.
 */
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
