/*
 * Each download call starts a new thread that runs fetch and then posts the final result to the
 * main looper. fetch posts one progress callback per chunk it reads. Posts from the same thread
 * run in order on the handler, so onSuccess or onFailure always comes after the last onProgress.
 */
package com.callavo.pigtv.common.file;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把一个地址下载到文件，进度和结果在主线程回调。
 * 服务器给出长度时，收到的字节数与长度不等判为失败。
 */
public class FileDownloader {

    public interface FileDownloadListener {
        void onSuccess();

        void onFailure();

        void onProgress(long progress, long size);
    }

    private final String url;
    private final File file;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread calls
     * download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * The listener is used without a null check, so it must not be null.
     */
    public void download(final FileDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean fetch(final FileDownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect timeout and the timeout for each read are 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A non-200 response fails before the output file is opened, so the target file is
            // left untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength returns -1 when the length is unknown.
            final long size = conn.getContentLength();
            long received = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Copied into a final local so the posted Runnable sees this chunk's total. A
                    // 20000-byte body read in 8192-byte chunks gives at least three progress
                    // calls.
                    final long progress = received;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress, size);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            // With size 20000, receiving 20000 returns true and receiving 15000 returns false.
            // With size -1 any count counts as success.
            return size < 0 || received == size;
        } catch (Exception e) {
            // Any exception, including I/O and malformed URL errors, is reported as a failure.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
