/*
 * Downloads music files on demand into the recording music directory and reports each download's
 * state to the rest of the app. A start request carries a music id and URL as intent extras and is
 * queued on a pool of worker threads. Each worker checks the target path, then streams the file to
 * disk while sending start, progress, success or failure messages to a handler. The handler runs
 * on the thread that created the service; it updates the shared MusicCache progress map and
 * downloaded-id list and posts a MUSIC_STATE_CHANGED LiveEvent for every message it handles.
 */
package com.callavo.pigtv.shortvideo.independentmodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alvotro.commonlib.client.ClientHolder;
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

public class DownLoadMusicServer extends Service {

    private static String tag = "DownLoadMusicServer";

    /**
     * Progress is reported in steps of two percent, so a full download produces at most about
     * fifty progress messages.
     */
    static private final int progressStep = 2;
    /**
     * Applied to both the connect and the read timeout, so a stalled server fails a download after
     * ten seconds without data.
     */
    static private final int timeoutMs = 10 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; work arrives only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(tag, "onStartCommand");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String musicId = extras.getString("musicId");
                String musicUrl = extras.getString("musicUrl");
                // A request missing either extra is dropped without any message, so MusicCache is
                // never touched for it.
                if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicUrl))
                    return super.onStartCommand(intent, flags, startId);
                threadPool.execute(new MusicDownloadThread(musicId, musicUrl));
            }
        }

        // The default start mode from Service is returned whether or not a download was queued.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued and running downloads finish but rejects any new ones.
        threadPool.shutdown();
        super.onDestroy();
    }

    /**
     * At most five downloads run at once; further requests wait in the pool's queue.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(5);

    /**
     * Submitted to the pool as a Runnable, so run executes on a pool thread and this Thread object
     * is never started itself.
     */
    class MusicDownloadThread extends Thread {

        private String musicUrl;
        private String musicId;

        public MusicDownloadThread(String musicId, String musicUrl) {
            this.musicUrl = musicUrl;
            this.musicId = musicId;
        }

        @Override
        public void run() {
            Log.e(tag, "DownLoadMusicThread  :::  musicUrl : " + musicUrl + "===musicId : " + musicId);
            String fileName = musicUrl.substring(musicUrl.lastIndexOf("/") + 1);
            fileName = musicId + "_" + fileName;
            String savePath = RecordPaths.musicDir + "/" + fileName;
            // Rejects names that resolve outside the music directory, for example an id of "../x".
            // No message is sent, so no progress entry is created.
            if (!isInsideMusicDir(savePath)) {
                Log.e(tag, "DownLoadMusicThread  :::  invalid save path : " + savePath);
                return;
            }
            try {
                // The start message is sent before connecting, so the handler records progress 0
                // even if the connection then fails.
                Message msg = handler.obtainMessage();
                msg.what = msgStart;
                msg.obj = musicId;
                handler.sendMessage(msg);
                downloadMusic(musicUrl, savePath);
            } catch (Exception e1) {
                // Any exception, including the 404 case, reports the id and path joined by a comma
                // so the handler can remove the progress entry and delete the partial file.
                Message msg = handler.obtainMessage();
                msg.what = msgFailure;
                msg.obj = musicId + "," + savePath;
                handler.sendMessage(msg);
                e1.printStackTrace();
            }
        }

        /**
         * Returns 100 on completion; a 404 status or any I/O error is thrown to run.
         */
        public long downloadMusic(String musicUrl, String mSavePath) throws Exception {

            Log.e(tag, "开始下载  下载地址 = " + musicUrl + "  保存文件路径  == " + mSavePath);
            HttpURLConnection conn = (HttpURLConnection) new URL(musicUrl).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);

            int contentLength = conn.getContentLength();

            // Only a 404 status is rejected here; the body of any other response is written to
            // disk.
            if (conn.getResponseCode() != 404) {
                InputStream inStream = null;
                OutputStream outStream = null;
                try {
                    inStream = conn.getInputStream();

                    createFile(mSavePath);

                    // Opening with append false truncates any file left over from an earlier
                    // attempt.
                    outStream = new FileOutputStream(mSavePath, false);
                    byte[] buffer = new byte[1024];
                    int length;
                    int mDataLength = 0;
                    int progress = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, length);
                        mDataLength += length;
                        // The first chunk always reports 2. With a content length of 1000, at 40
                        // bytes 40*100/1000 - 2 = 2 reaches the current 2, so progress becomes 4.
                        // Progress rises by at most one step per chunk read, so it can trail the
                        // real percentage.
                        if (progress == 0 || mDataLength * 100 / contentLength - progressStep >= progress) {
                            progress += progressStep;
                            Message msg = handler.obtainMessage();
                            msg.what = msgProgress;
                            msg.arg1 = progress;
                            msg.obj = musicId;
                            handler.sendMessage(msg);
                        }
                    }
                } finally {
                    // The nested finally blocks make sure the input stream is closed and the
                    // connection disconnected even when an earlier close throws.
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }
                    } finally {
                        try {
                            if (inStream != null) {
                                inStream.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }

                // Success is reported only after the streams are closed, so the file is complete
                // when listeners react.
                Message msg = handler.obtainMessage();
                msg.what = msgSuccess;
                msg.obj = musicId;
                handler.sendMessage(msg);
            } else {
                throw new Exception("fail!");
            }

            return 100;
        }
    }

    private static boolean isInsideMusicDir(String path) {
        try {
            String base = new File(String.valueOf(RecordPaths.musicDir)).getCanonicalPath();
            // The trailing separator keeps a sibling directory whose name merely starts with the
            // base name from passing the prefix test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    /**
     * An existing file is kept; the caller's stream truncates it instead.
     */
    public static File createFile(String filePath) throws IOException {
        return createFile(filePath, false);
    }

    public static File createFile(String filePath, boolean override) throws IOException {
        // The part before the last separator is taken as the parent directory and created if
        // missing.
        int i = filePath.lastIndexOf(File.separator);
        String dirPath = filePath.substring(0, i);
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        } else {
            // With override set, an existing file is replaced by an empty one.
            if (override) {
                file.delete();
                file.createNewFile();
            }
        }
        return file;
    }

    static private final int msgProgress = 10;
    static private final int msgSuccess = 11;
    static private final int msgFailure = 12;
    static private final int msgStart = 13;

    /**
     * Created without an explicit looper, so messages are handled on the service's creating
     * thread, which serializes all MusicCache updates from the workers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case msgFailure:
                    Log.e(tag, "下载失败 音乐id = " + (String) msg.obj);
                    final String[] oldMusic = ((String) msg.obj).split(",");
                    // Only a value that splits into exactly an id and a path is cleaned up;
                    // otherwise no state changes and no event is posted.
                    if (oldMusic.length == 2) {
                        MusicCache.musicDownloadProgress.remove(oldMusic[0]);
                        File delFile = new File(oldMusic[1]);
                        delFile.delete();
                        bundle.putString("musicId", oldMusic[0]);
                        ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                    }

                    break;
                case msgSuccess:
                    Log.e(tag, "下载成功 音乐id = " + (String) msg.obj);
                    MusicCache.musicDownloadProgress.remove((String) msg.obj);
                    // The contains check keeps each id in the downloaded list once, even after
                    // repeated downloads.
                    if (!MusicCache.downloadedMusicIds.contains(msg.obj))
                        MusicCache.downloadedMusicIds.add((String) msg.obj);
                    bundle.putString("musicId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                    break;
                case msgProgress:
                    Log.e(tag, "更新下载进度 音乐id = " + (String) msg.obj + "  下载进度 = " + msg.arg1);
                    // Each progress message overwrites the stored value for the id.
                    MusicCache.musicDownloadProgress.put((String) msg.obj, msg.arg1);
                    bundle.putString("musicId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                    break;
                case msgStart:
                    Log.e(tag, "开始下载  音乐id = " + (String) msg.obj);
                    MusicCache.musicDownloadProgress.put((String) msg.obj, 0);
                    bundle.putString("musicId", (String) msg.obj);
                    ClientHolder.getClient().post(new LiveEvent(LiveEvent.MUSIC_STATE_CHANGED));
                    break;
            }
        }
    };
}
