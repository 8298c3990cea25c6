/*
 * Runs one item's download on the given executor. run makes up to retryCount + 1 attempts, and
 * each opens a fresh HTTP connection that resumes from the file's current length. The notifier
 * hears about the connect, each read of up to 8192 bytes, and completion. Pause or delete is seen
 * only by polling status between attempts and before each write. Failure after all attempts sets
 * status 8 with the last exception as its cause.
 */
package com.alvotro.commonlib.downloader.task;

import com.alvotro.commonlib.downloader.config.DownloadConfig;
import com.alvotro.commonlib.downloader.exception.DownloadException;
import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.alvotro.commonlib.downloader.task.record.DownloadTaskRecord;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Downloads one item over HTTP into its save path, going on from the bytes already there. It
 * stops when the item is paused (4) or deleted (7), and retries up to the configured count.
 */
public class DownloadTask implements DownloadTaskRecord, Runnable {

    /**
     * Told when a transfer stops because its item was deleted.
     */
    public interface DownloadTaskListener {
        void onTaskDeleted(DownloadItem item);
    }

    private final ExecutorService executor;
    private final DownloadNotifier notifier;
    private final DownloadItem item;
    private final DownloadConfig config;
    private final DownloadTaskListener listener;

    public DownloadTask(ExecutorService executor, DownloadNotifier notifier, DownloadItem item,
                        DownloadConfig config, DownloadTaskListener listener) {
        this.executor = executor;
        this.notifier = notifier;
        this.item = item;
        this.config = config;
        this.listener = listener;
    }

    /**
     * Hands run to the executor; it does not run on the calling thread.
     */
    public void start() {
        executor.execute(this);
    }

    private boolean stopped() {
        return item.getStatus() == 4 || item.getStatus() == 7;
    }

    @Override
    public void run() {
        Exception last = null;
        // E.g. retryCount 3 gives attempts 0 to 3, four in all; a pause or delete between attempts
        // ends the loop.
        for (int i = 0; i <= config.getRetryCount() && !stopped(); i++) {
            try {
                download();
                // A normal return, including one cut short by pause or delete, counts as done.
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        // No failure is reported when the loop ended because the item was paused or deleted.
        if (!stopped()) {
            item.setException(new DownloadException(8, last));
            item.setStatus(8);
            notifier.notifyChanged(item);
        }
    }

    private void download() throws Exception {
        File file = new File(item.getSavePath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The bytes already on disk are the resume point.
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
        conn.setConnectTimeout(config.getConnectTimeout());
        conn.setReadTimeout(config.getReadTimeout());
        if (done > 0) {
            // Asks only for the rest: 1000 bytes on disk sends bytes=1000-.
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = conn.getResponseCode();
            // 416 means the requested range starts at or past the end, which is taken here as a
            // complete file.
            if (code == 416) {
                // the file is already whole
                finish(done);
                return;
            }
            if (code != 200 && code != 206) {
                // Thrown inside the try, so the connection is still disconnected, and run counts
                // this as a failed attempt.
                throw new DownloadException(8, "http " + code);
            }
            if (code == 200) {
                // 200 means the server sent the whole body, so writing restarts at 0.
                done = 0;
            }
            long length = conn.getContentLength();
            // Total size: 1000 bytes held plus a 206 of 4000 gives 5000, and an unknown length
            // (-1) gives -1.
            long size = length < 0 ? -1 : length + done;
            item.setSize(size);
            item.setStatus(2);
            notifier.notifyChanged(item);
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Cuts off anything past done, so on a 200 the old file is emptied before it is
                // rewritten.
                out.setLength(done);
                out.seek(done);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked after a read and before it is written, so that chunk is dropped;
                    // finish is skipped, so status stays 4 or 7.
                    if (stopped()) {
                        if (item.getStatus() == 7) {
                            // Only a delete calls back; a pause just ends the attempt.
                            listener.onTaskDeleted(item);
                        }
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    item.setProgress(done);
                    item.setStatus(5);
                    notifier.notifyChanged(item);
                }
            } finally {
                out.close();
                in.close();
            }
            finish(done);
        } finally {
            conn.disconnect();
        }
    }

    private void finish(long done) {
        item.setProgress(done);
        // A size of 0 or -1 (unknown, or never set before a 416) is replaced by the bytes held.
        if (item.getSize() <= 0) {
            item.setSize(done);
        }
        item.setStatus(6);
        notifier.notifyChanged(item);
    }
}
