/*
 * An AsyncTask, so each instance runs once. doInBackground unzips through ZipUtil and returns a
 * Boolean, and onPostExecute uses that Boolean to decide whether to run the callback.
 */
package com.callavo.pigtv.common.download;

import android.os.AsyncTask;

import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.ZipUtil;

import java.io.File;

/**
 * 在后台把 rootPath 下的 zip 解压到 rootPath，完成后可删除压缩包，再在主线程执行 onFinished
 */
public class ZipExtractTask extends AsyncTask<Void, Void, Boolean> {

    private final String rootPath;
    private final String fileName;
    private final Runnable onFinished;
    private final boolean deleteZip;

    public ZipExtractTask(String rootPath, String fileName, Runnable onFinished, boolean deleteZip) {
        this.rootPath = rootPath;
        this.fileName = fileName;
        this.onFinished = onFinished;
        this.deleteZip = deleteZip;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File zip = new File(rootPath, fileName);
        try {
            // Any exception from unzip is logged and returns false; the zip is kept and onFinished
            // is skipped.
            ZipUtil.unzip(zip.getPath(), rootPath);
        } catch (Exception e) {
            LogUtils.logInfo("ZipExtractTask", "unzip err : " + e.getMessage());
            return false;
        }
        if (deleteZip) {
            // The zip is deleted only after a successful unzip; the result of delete is not
            // checked.
            zip.delete();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // onFinished runs only on success, so failures show up only in the log.
        if (ok && onFinished != null) {
            onFinished.run();
        }
    }
}
