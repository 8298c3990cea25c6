/*
 * Stand-in for com.qiniu.pili.droid.shortvideo.PLShortVideoUploader of the Qiniu short video SDK
 * (not served by any registry here). It hands the upload on to the served Qiniu storage SDK
 * (com.qiniu.android.storage.UploadManager, in the setting's zone) and reports its progress and result.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class PLShortVideoUploader {

    private final UploadManager uploadManager;
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private volatile boolean cancelled;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        uploadManager = new UploadManager(new Configuration.Builder().zone(setting.getZone()).build());
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(final String filePath, String key, String token) {
        cancelled = false;
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (progressListener != null) {
                    progressListener.onUploadProgress(filePath, percent);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (resultListener == null) {
                    return;
                }
                if (info.isOK() && response != null) {
                    resultListener.onUploadVideoSuccess(response);
                } else {
                    resultListener.onUploadVideoFailed(info.statusCode, info.error);
                }
            }
        }, options);
    }

    public void cancelUpload() {
        cancelled = true;
    }
}
