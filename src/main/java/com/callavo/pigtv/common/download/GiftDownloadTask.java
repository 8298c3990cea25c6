/*
 * Downloads one gift skin zip on an AsyncTask background thread into its own folder under external
 * storage, then unzips it in place and reports the outcome through DownloadCallback. Control runs
 * from doInBackground to downloadFile, which streams the response through copyStream into a
 * ProgressOutputStream, checks the byte count against the content length, and calls ZipUtil.unzip.
 * The callbacks run on the background thread, not the main thread. Progress is published on each
 * write, but onProgress does nothing with it.
 */
package com.callavo.pigtv.common.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.callavo.pigtv.bag.GiftDao.GiftItem;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StorageUtil;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p/>
 * Description: 礼物文件下载
 */

public class GiftDownloadTask extends AsyncTask<String, Integer, Long> {

    private final String TAG = "DownLoaderTask";
    /**
     * 文件名
     */
    private String zipName;
    /**
     * 文件下载进度
     */
    private ProgressOutputStream progressStream;
    /**
     * 下载成功/失败回调
     */
    private DownloadCallback callback;
    /**
     * Running total across all writes of this task, sent with each publishProgress call.
     */
    private int downloadedBytes = 0;
    private String baseDir = Environment.getExternalStorageDirectory().getPath() + "/.nomedia/apiglive/gifts/";
    private File targetFile;

    /**
     * The paths and callback are only set when external storage is mounted. Otherwise they stay
     * null, and a later targetFile access throws NullPointerException, which downloadFile catches
     * without calling back.
     */
    public GiftDownloadTask(GiftItem giftItem, DownloadCallback listener) {
        if (StorageUtil.isExternalStorageMounted()) {
            this.callback = listener;
            zipName = giftItem.getSkinOrDefault() + ".zip";
            baseDir = baseDir + giftItem.getSkinOrDefault() + "/";
            targetFile = new File(baseDir + zipName);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(String... args) {
        return download(args);
    }

    protected Long download(String... strings) {
        return downloadFile(strings[0]);
    }

    /**
     * 执行更新进度
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgress(values);
    }

    protected void onProgress(Integer... values) {
        // 更新进度，暂无这个场景
    }

    @Override
    protected void onPostExecute(Long result) {
        onDownloadComplete(result);
    }

    /**
     * Runs on the main thread after the download and only logs, since success and failure were
     * already reported from downloadFile.
     */
    protected void onDownloadComplete(Long result) {
        if (isCancelled()) return;
        LogUtils.logInfo(TAG, "DownLoaderTask  down complete");
    }

    /**
     * Alternative extraction through a separate ZipExtractTask; downloadFile itself unzips inline
     * with ZipUtil.
     */
    public void extractZip(String rootPath, String fileName) {
        LogUtils.logInfo(TAG, "DownLoaderTask doZipExtractorWork root  :  " + rootPath + "   name  :  " + fileName);
        new ZipExtractTask(rootPath, fileName, null, true).execute();
    }

    /**
     * 下载文件
     */
    private long downloadFile(String spec) {
        InputStream in;
        long downloadSize = 0;
        int fileLength = 0;
        try {
            // Any earlier zip for this skin is deleted before the request.
            deleteZipFile();
            LogUtils.logInfo(TAG, "spec:    " + spec);
            // An empty URL returns 0 without a callback.
            if (StringUtils.isEmpty(spec)) {
                return downloadSize;
            }
            URL url = new URL(spec);
            URLConnection con = url.openConnection();
            // getContentLength returns -1 when the server sends no length.
            fileLength = con.getContentLength();
            if (targetFile.exists() && fileLength == targetFile.length()) {
                LogUtils.logInfo(TAG, "file " + targetFile.getName() + " already exits!!");
                return downloadSize;
            }
            progressStream = new ProgressOutputStream(targetFile);
            in = con.getInputStream();
            downloadSize = copyStream(in, progressStream);
            // Success needs the copied count to equal the length, e.g. 52000 of 52000. A count of
            // 40960 of 52000, as when copyStream stops on a read error, calls onFailure. With a
            // length of -1 any count, even 0, goes on to unzip.
            if ((downloadSize == fileLength) || (fileLength == -1)) {
                try {
                    ZipUtil.unzip(baseDir + zipName, baseDir);
                    callback.onSuccess();
                } catch (Exception e) {
                    if (AppConfig.DEBUG) e.printStackTrace();
                    callback.onFailure();
                }
            } else {
                callback.onFailure();
            }
            progressStream.close();
        } catch (IOException e) {
            if (AppConfig.DEBUG) e.printStackTrace();
            if (callback != null) callback.onFailure();
        } catch (NullPointerException e) {
            if (AppConfig.DEBUG) e.printStackTrace();
        } finally {
            // Closes the stream again whatever happened; on the normal path copyStream has already
            // closed it once.
            if (progressStream != null) {
                try {
                    progressStream.close();
                } catch (IOException e) {
                    if (AppConfig.DEBUG) e.printStackTrace();
                }
            }
        }

        return downloadSize;
    }

    /**
     * 拷贝流
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) {
        // Copies in 8192-byte chunks and returns the bytes written. An IOException is only logged,
        // so the count so far is returned and the caller sees a short download. Both streams, and
        // with them the wrapped ones, are closed before returning.
        byte[] chunk = new byte[8192];
        int bytesCopied = 0;
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
        try {
            int count;
            while ((count = bufferedInputStream.read(chunk, 0, 8192)) != -1) {
                bufferedOutputStream.write(chunk, 0, count);
                bytesCopied += count;
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            if (AppConfig.DEBUG) e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                if (AppConfig.DEBUG) e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                if (AppConfig.DEBUG) e.printStackTrace();
            }
        }
        return bytesCopied;
    }

    /**
     * 下载文件监听器
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 下载缓冲流，用于设置进度滚动
     */
    private final class ProgressOutputStream extends FileOutputStream {

        public ProgressOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        /**
         * Each write goes to the file first, then adds byteCount to downloadedBytes and publishes
         * the new total.
         */
        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            downloadedBytes += byteCount;
            publishProgress(downloadedBytes);
        }
    }


    /**
     * Failures while deleting are ignored.
     */
    public void deleteZipFile() {
        try {
            File file = new File(baseDir + zipName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

}
