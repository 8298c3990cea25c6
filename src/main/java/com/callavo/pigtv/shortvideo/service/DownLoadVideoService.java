/*
 * Downloads videos in the background on a pool of five worker threads. Each start intent that
 * carries a videoUrl and a videoId queues one task, which saves the file under
 * RecordPaths.videoDir using the last URL path segment as its name. Workers report only by sending
 * start, progress, done and failed messages to a Handler. The Handler updates the MusicCache
 * progress map and the downloaded id list, then posts a LiveEvent for each message. A download
 * sends its start message first, then its progress steps, and then either done or failed.
 */
package com.callavo.pigtv.shortvideo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadVideoService extends Service {
    private static String TAG = "DownLoadVideoService";

    /**
     * Progress moves forward in jumps of this many percentage points; download holds the check
     * that decides when the next jump is due.
     */
    private static final int PROGRESS_STEP = 2;// 刷新进度的步幅 %
    /**
     * Used for both the connect and the read timeout, so a read that gets no data for 10 seconds
     * throws and ends as a failure.
     */
    private static final int TIMEOUT_MS = 10 * 1000;// 10秒
    /**
     * At most five downloads run at once; any further requests wait in the executor's queue until
     * a worker is free.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);
    private static final int MSG_PROGRESS = 10;
    private static final int MSG_DOWNLOAD_DONE = 11;
    private static final int MSG_DOWNLOAD_FAILED = 12;
    private static final int MSG_DOWNLOAD_START = 13;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, which is
     * the main thread. So handleMessage, every MusicCache update and every event post run on that
     * one thread, whichever worker sent the message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case MSG_PROGRESS:
                    LogUtils.logInfo(TAG, "更新下载进度 视频id = " + (String) msg.obj + "  下载进度 = " + msg.arg1);
                    MusicCache.videoDownloadProgress.put((String) msg.obj, msg.arg1);
                    bundle.putString("videoId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_DOWNLOAD_PROGRESS, bundle));
                    break;
                case MSG_DOWNLOAD_DONE:
                    LogUtils.logInfo(TAG, "下载成功  视频id = " + (String) msg.obj);
                    MusicCache.videoDownloadProgress.remove((String) msg.obj);
                    // Keeps downloadedVideoIds free of duplicates when the same id finishes twice.
                    if (!MusicCache.downloadedVideoIds.contains(msg.obj))
                        MusicCache.downloadedVideoIds.add((String) msg.obj);
                    bundle.putString("videoId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_DOWNLOAD_DONE, bundle));
//                    下载完成
                    break;
                case MSG_DOWNLOAD_FAILED:
                    LogUtils.logInfo(TAG, "下载失败 视频id = " + (String) msg.obj);
//                    下载失败
                    String[] array = ((String) msg.obj).split(",");
                    if (array.length == 2) {
                        MusicCache.musicDownloadProgress.remove(array[0]);
                        // Removes any partial file. If nothing was created yet, delete just
                        // returns false.
                        File file = new File(array[1]);
                        file.delete();
                        bundle.putString("videoId", array[0]);
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_DOWNLOAD_FAILED, bundle));
                    }
                    break;
                // Start and progress both post VIDEO_DOWNLOAD_PROGRESS. Start seeds the count at 0
                // so listeners see the item before the first chunk arrives.
                case MSG_DOWNLOAD_START:
                    LogUtils.logInfo(TAG, "开始下载  视频id = " + (String) msg.obj);
                    MusicCache.videoDownloadProgress.put((String) msg.obj, 0);
                    bundle.putString("videoId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.VIDEO_DOWNLOAD_PROGRESS, bundle));
                    break;
            }
        }
    };

    /**
     * Returning null means the service can be started with an intent but cannot be bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks, but queued and running downloads still go on to finish.
        executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent, and that carries
        // nothing to download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String videoUrl = bundle.getString("videoUrl");
        String videoId = bundle.getString("videoId");
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoId)) {
//            视频下载地址无效
            return super.onStartCommand(intent, flags, startId);
        }
        // DownloadThread is only used as a Runnable: the executor calls its run on a pool thread,
        // and the Thread object itself is never started.
        executor.execute(new DownloadThread(videoUrl, videoId));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建文件，可以选择性是否覆盖本地文件
     *
     * @param path
     *        文件完整路径
     * @param overlay
     *        是否覆盖本地文件
     * @return File 对象
     * @throws IOException
     */
    public static File prepareFile(String path, boolean overlay) throws IOException {
        // The path must contain File.separator. Otherwise lastIndexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException. For "/a/b/c.mp4" the parent becomes "/a/b".
        String parentPath = path.substring(0, path.lastIndexOf(File.separator));
        File parentFile = new File(parentPath);
        if (!parentFile.exists())
            parentFile.mkdirs();
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        } else {
            if (overlay == true) {
                file.delete();
                file.createNewFile();
            }
        }
        return file;
    }

    /**
     * 创建文件，默认不覆盖
     *
     * @param path
     *        文件完整路径
     * @return File 对象
     * @throws IOException
     */
    public static File prepareFile(String path) throws IOException {
        return prepareFile(path, false);
    }

    /**
     * Holds the URL and the id for one download. run derives the save path and turns any exception
     * from download into a failure message.
     */
    class DownloadThread extends Thread {
        private String url;
        private String videoId;

        public DownloadThread(String url, String videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        @Override
        public void run() {
            // Everything after the last "/" becomes the file name, including any query string, so
            // URLs that end in the same segment share one file. For example ".../v/abc.mp4" is
            // saved as videoDir/abc.mp4.
            String fileName = url.substring(url.lastIndexOf("/") + 1);// 获得文件名
            String saveFile = RecordPaths.videoDir + "/" + fileName;// 获得文件保存路径
            try {
                // 开始下载
                Message message = handler.obtainMessage();
                message.what = MSG_DOWNLOAD_START;
                message.obj = videoId;
                handler.sendMessage(message);
                download(url, saveFile);
            } catch (Exception e) {
                e.printStackTrace();
                Message message = handler.obtainMessage();
                message.what = MSG_DOWNLOAD_FAILED;
                message.obj = videoId + "," + saveFile;
                handler.sendMessage(message);
            }
            // Thread.run with no target Runnable does nothing.
            super.run();
        }

        /**
         * 下载方法
         *
         * @param url
         *        下载网址
         * @param saveFile
         *        保存路径
         * @return 100
         */
        public long download(String url, String saveFile) throws Exception {
            long result = 0;
            LogUtils.logInfo(TAG, "开始下载  下载地址 = " + url + "  保存文件路径  == " + saveFile);
            HttpURLConnection connection = null;
            InputStream inStream = null;
            OutputStream output = null;
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            try {
                // getContentLength gives -1 when the response states no length; the progress check
                // divides by this value.
                int file_size = connection.getContentLength();// 根据响应获取文件大小
                // A 404 sends a failure and returns before the done message, while the finally
                // block still disconnects. Other codes of 400 or more make getInputStream throw,
                // which reaches the catch in run.
                if (connection.getResponseCode() == 404) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_DOWNLOAD_FAILED;
                    message.obj = videoId + "," + saveFile;
                    handler.sendMessage(message);
                    return result;
                }

                inStream = connection.getInputStream();
                prepareFile(saveFile);
                // prepareFile keeps an existing file, but a stream opened with append false
                // truncates it, so a repeated download overwrites the file instead of adding to
                // it.
                output = new FileOutputStream(saveFile, false);
                byte[] buffer = new byte[1024];
                int len = -1;
                int count = 0;
                int steps = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    count += len;
                    // Because of steps == 0, the first chunk always reports 2. After that, a
                    // message goes out only once the real percentage reaches steps + 2. steps
                    // rises by 2 per message, so it trails the real value when one read covers
                    // several percent. Example with file_size 102400 and 1024-byte reads: after
                    // 1024 bytes it reports 2; at 4096 bytes (4%) 4 - 2 >= 2 holds, so it reports
                    // 4; at 100%, 100 - 2 >= 98 holds and it reports 100.
                    if (steps == 0 || count * 100L / file_size - PROGRESS_STEP >= steps) {
                        steps += PROGRESS_STEP;
                        Message message = handler.obtainMessage();
                        message.what = MSG_PROGRESS;
                        message.arg1 = steps;
                        message.obj = videoId;
                        handler.sendMessage(message);
                    }
                }

                result = 100;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
                connection.disconnect();
            }
            // Reached only after the copy loop ends without an exception and both streams are
            // closed.
            Message message = handler.obtainMessage();
            message.what = MSG_DOWNLOAD_DONE;
            message.obj = videoId;
            handler.sendMessage(message);
            return result;
        }

    }
}
