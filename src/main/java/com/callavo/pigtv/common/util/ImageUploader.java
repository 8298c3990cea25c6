/*
 * Uploads one image file to the server as a multipart/form-data POST on a background thread, and
 * reports start, percent progress and a final status through UploadListener. There are two entry
 * points. uploadFileAsync takes the file, field name and path directly and runs uploadFileSync.
 * The builder chain on the shared instance (setUrl, then addParam, setView, setCompressEnabled and
 * setListener, then uploadImage) copies its settings into a fresh uploader and runs
 * uploadCurrentFile, which can first recompress the image. Both paths add buildCommonParams
 * (device id, timestamp, channel, source, token and signature) as form fields. The boundary and
 * elapsedSeconds are static, so every upload shares them.
 */
package com.callavo.pigtv.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.level.ScreenInfo;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.portal.transform.BitmapUtil;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The instance returned by getInstance serves as a reusable builder; uploadImage copies its
 * settings into a fresh instance per upload.
 */
public class ImageUploader {
    /**
     * Status values passed to onResult.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FILE_NOT_FOUND = 2;
    public static final int STATUS_FAILED = 3;
    protected static final int MODE_SINGLE = 1;
    protected static final int MODE_BATCH = 2;
    private static ImageUploader instance;
    private static final String BOUNDARY_PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";
    private static final String LOG_TAG = "UploadUtil";
    private static final String CHARSET = "utf-8";
    /**
     * Generated once when the class loads and reused by every request. The Content-Type header and
     * every part must use the same value: each part opens with "--" + boundary and the body ends
     * with "--" + boundary + "--".
     */
    private static final String boundary = UUID.randomUUID().toString();
    /**
     * Set to 0 when an upload starts and to whole seconds once the response code arrives, using
     * integer division (2999 ms gives 2). It is static, so concurrent uploads overwrite each
     * other, and it stays 0 if the request fails before a code is read.
     */
    private static int elapsedSeconds = 0;
    private File file;
    private String fileKey;
    private View view;
    /**
     * Extra form fields added by addParam. setUrl clears them and uploadImage copies them, so each
     * builder chain starts empty.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String url;
    private ImageUploader.UploadListener listener;
    private boolean compressEnabled = false;
    /**
     * Both timeouts are in milliseconds as HttpURLConnection expects, so 10000 is ten seconds;
     * uploadImage copies the values at call time.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;

    private ImageUploader() {
    }

    /**
     * Created lazily on first call and then reused, so builder settings persist between callers
     * until setUrl resets them.
     */
    public static ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * Only a null path is reported, as STATUS_FILE_NOT_FOUND. Building a File does not check that
     * it exists, so a non-null path reports nothing.
     */
    public void checkFile(String path, String fileKey, View view) {
        if (path == null) {
            this.notifyListener(view, STATUS_FILE_NOT_FOUND, "文件不存在");
            return;
        }

        try {
            new File(path);
        } catch (Exception e) {
            this.notifyListener(view, STATUS_FILE_NOT_FOUND, "文件不存在");
            e.printStackTrace();
        }

    }

    /**
     * Checks that the file exists on the caller's thread, so a missing file reaches onResult
     * synchronously on that thread. Otherwise a new thread runs uploadFileSync against
     * Api.getBaseURL() + path. This path uses only the common params plus "type", never the
     * builder params or compression.
     */
    public void uploadFileAsync(final File file, final String fileKey, final View view, final String path) {
        if (file != null && file.exists()) {
            Log.i("UploadUtil", "请求的fileName=" + file.getName());
            Log.i("UploadUtil", "请求的fileKey=" + fileKey);
            (new Thread(new Runnable() {
                public void run() {
                    ImageUploader.this.uploadFileSync(file, fileKey, view, path);
                }
            })).start();
        } else {
            this.notifyListener(view, STATUS_FILE_NOT_FOUND, "文件不存在");
        }

    }

    /**
     * Returns a new map on each call, with a fresh reqtime every time. imei, os and reqtime must
     * be in the map before ncode, because the signature is read back from them; the token is not
     * part of the signature, so both branches compute the same ncode.
     */
    public Map<String, String> buildCommonParams() {
        HashMap<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("os", String.valueOf(1));
        commonParams.put("imei", ScreenInfo.getInstance().getDeviceId2());
        commonParams.put("reqtime", KeyboardUtils.getTimestamp());
        commonParams.put("channel", LocalDataStore.getInstance().getStaticInfo().channel);
        commonParams.put("source", LocalDataStore.getInstance().getSourceInfo().source);
        // Two different UserSession classes are involved: the logged-in user's token from the
        // fully qualified class wins when non-empty, otherwise the imported class's static token
        // is sent.
        if (com.callavo.pigtv.level.UserSession.currentUser != null && !TextUtils.isEmpty(com.callavo.pigtv.level.UserSession.currentUser.getToken())) {
            commonParams.put("token", com.callavo.pigtv.level.UserSession.currentUser.getToken());
            commonParams.put("ncode", generateSign(ApiKeys.SIGN_KEY + commonParams.get("imei") + commonParams.get("os") + commonParams.get("reqtime")));
        } else {
            commonParams.put("token", UserSession.token);
            commonParams.put("ncode", generateSign(ApiKeys.SIGN_KEY + commonParams.get("imei") + commonParams.get("os") + commonParams.get("reqtime")));
        }

        return commonParams;
    }

    public static String generateSign(String str) {
        // A null or empty input returns null rather than a signature.
        return !TextUtils.isEmpty(str) ? computeSign(str) : null;
    }

    /* Hashes the input, then hashes its first ten characters joined with everything from index 22 on. */
    public static String computeSign(String str) {
        // The encoded string needs at least 22 characters, or substring(22) throws
        // StringIndexOutOfBoundsException. Example: with a 32-character result, start is indices
        // 0–9 and end is indices 22–31, so 20 characters are encoded a second time.
        String temp = KeyboardUtils.encode(str);
        String start = temp.substring(0, 10); //First10
        LogUtils.logInfo("sym", "start: " + start);
        String end = temp.substring(22);
        LogUtils.logInfo("sym", "end: " + end);

        String temp2 = start + end;
        LogUtils.logInfo("sym", "第二次拼接： " + temp2);
        temp = KeyboardUtils.encode(temp2);
        return temp;
    }

    /**
     * Runs on the worker thread. The local params map shadows the builder field, so only common
     * params plus "type" are sent.
     */
    private void uploadFileSync(File file, String fileKey, View view, String path) {
        Map<String, String> params = this.buildCommonParams();
        // fileKey both fills the "type" field and names the file part below.
        params.put("type", fileKey);
        elapsedSeconds = 0;
        long startTime = System.currentTimeMillis();
        FileInputStream fileInput = null;
        HttpURLConnection conn = null;

        try {
            // A malformed base URL or path is caught below and reported as STATUS_FAILED.
            URL requestUrl = new URL(Api.getBaseURL() + path);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(this.readTimeout);
            conn.setConnectTimeout(this.connectTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Android HttpURLConnection upload file");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            String text;
            Iterator keys;
            StringBuffer sb;
            String value;
            // buildCommonParams never returns null, so this loop always runs. It writes one part
            // per entry, in HashMap order, shaped like "--B\r\nContent-Disposition: form-data;
            // name=\"os\"\r\n\r\n1\r\n".
            if (params != null && params.size() > 0) {
                keys = params.keySet().iterator();

                while (keys.hasNext()) {
                    sb = new StringBuffer();
                    String key = (String) keys.next();
                    value = params.get(key);
                    sb.append("--").append(boundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n").append("\r\n");
                    sb.append(value).append("\r\n");
                    text = sb.toString();
                    // Only the token value is masked in the log; ncode and the other fields are
                    // logged in full.
                    Log.i("UploadUtil", key + "=" + ("token".equals(key) ? "***" : text) + "##");
                    // getBytes() uses the platform default charset, so non-ASCII values are sent
                    // in that encoding.
                    ds.write(text.getBytes());
                }
            }

            sb = new StringBuffer();
            sb.append("--").append(boundary).append("\r\n");
            // The part's Content-Type is always image/pjpeg, whatever the file actually holds.
            sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"\r\n");
            sb.append("Content-Type:image/pjpeg\r\n").append("\r\n");
            ds.write(sb.toString().getBytes());
            fileInput = new FileInputStream(file);
            if (this.listener != null) {
                // The file length is cast to int for onStart.
                this.listener.onStart(view, (int) file.length());
            }

            // The file is copied in 1024-byte chunks. Progress is computed in long before the cast
            // so 100 * size cannot overflow int. For a 2500-byte file the chunks give 40, 81 and
            // 100. An empty file reads -1 at once, so onProgress is never called and nothing is
            // divided.
            byte[] buffer = new byte[1024];
            int size = 0;

            // The loop runs once past the copy: when read returns -1, the tail below always ends
            // with break.
            while (true) {
                int count;
                if ((count = fileInput.read(buffer)) != -1) {
                    size += count;
                    ds.write(buffer, 0, count);
                    if (this.listener != null) {
                        this.listener.onProgress(view, (int) ((100L * size) / file.length()));
                    }
                    continue;
                }

                fileInput.close();
                // The CRLF closes the file part and the boundary with trailing "--" ends the body.
                // Both must be written before flush and close.
                ds.write("\r\n".getBytes());
                ds.write(("--" + boundary + "--\r\n").getBytes());
                ds.flush();
                ds.close();
                // Sends the request and blocks until the status line arrives. elapsedSeconds
                // therefore covers connecting and uploading but not reading the body.
                int code = conn.getResponseCode();
                elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
                // Only 200 counts as success; any other code reports STATUS_FAILED with the code.
                if (code != 200) {
                    Log.e("UploadUtil", "request error");
                    this.notifyListener(view, STATUS_FAILED, "上传失败：code=" + code);
                    break;
                }

                // The body is read one char at a time until end of stream.
                InputStream responseStream = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(responseStream, CHARSET);
                StringBuffer sb2 = new StringBuffer();

                int ch;
                while ((ch = reader.read()) != -1) {
                    sb2.append((char) ch);
                }
                reader.close();

                text = sb2.toString();
                LogUtils.logInfo("UploadUtil", "UploadUtil result : " + text.toString());
                // On success the response body, decoded as UTF-8, is the message.
                this.notifyListener(view, STATUS_SUCCESS, text);
                break;
            }
        } catch (MalformedURLException e) {
            this.notifyListener(view, STATUS_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            this.notifyListener(view, STATUS_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Also closes the file stream when an exception interrupts the copy. Closing an
            // already closed FileInputStream has no effect.
            closeQuietly(fileInput);
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Follows the same protocol as uploadFileSync but reads the url, file, key and view from
     * fields. Builder params are added after the common ones, so a builder param with the same
     * name replaces it. No "type" field is added.
     */
    private void uploadCurrentFile() {
        Map params = this.buildCommonParams();
        params.putAll(this.params);
        elapsedSeconds = 0;
        long startTime = System.currentTimeMillis();
        FileInputStream fileInput = null;
        HttpURLConnection conn = null;

        try {
            URL requestUrl = new URL(Api.getBaseURL() + this.url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(this.readTimeout);
            conn.setConnectTimeout(this.connectTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("user-agent", "Android HttpURLConnection upload file");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            String renderedParamBlock;
            StringBuffer sb;
            if (params != null && params.size() > 0) {
                // Each block is written in the loop's update clause, after the body has built it.
                for (Iterator keys = params.keySet().iterator(); keys.hasNext(); ds.write(renderedParamBlock.getBytes())) {
                    sb = new StringBuffer();
                    String key = (String) keys.next();
                    String value = (String) params.get(key);
                    sb.append("--").append(boundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n").append("\r\n");
                    sb.append(value).append("\r\n");
                    renderedParamBlock = sb.toString();
                    Log.i("UploadUtil", key + "=" + ("token".equals(key) ? "***" : renderedParamBlock) + "##");
                }
            }

            sb = new StringBuffer();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition:form-data; name=\"" + this.fileKey + "\"; filename=\"" + this.file.getName() + "\"\r\n");
            sb.append("Content-Type:image/pjpeg\r\n").append("\r\n");
            ds.write(sb.toString().getBytes());
            fileInput = new FileInputStream(this.file);
            if (this.listener != null) {
                this.listener.onStart(this.view, (int) this.file.length());
            }

            byte[] buffer = new byte[1024];
            int size = 0;

            while (true) {
                int count;
                if ((count = fileInput.read(buffer)) != -1) {
                    size += count;
                    ds.write(buffer, 0, count);
                    if (this.listener == null) {
                        continue;
                    }

                    this.listener.onProgress(this.view, (int) ((100L * size) / this.file.length()));
                    continue;
                }

                fileInput.close();
                ds.write("\r\n".getBytes());
                ds.write(("--" + boundary + "--\r\n").getBytes());
                ds.flush();
                ds.close();
                int code = conn.getResponseCode();
                elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
                if (code != 200) {
                    Log.e("UploadUtil", "request error");
                    this.notifyListener(this.view, STATUS_FAILED, "上传失败：code=" + code);
                    break;
                }

                InputStream responseStream = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(responseStream, CHARSET);
                StringBuffer sb2 = new StringBuffer();

                int ch;
                while ((ch = reader.read()) != -1) {
                    sb2.append((char) ch);
                }
                reader.close();

                String result = sb2.toString();
                LogUtils.logInfo("UploadUtil", "UploadUtil result : " + result.toString());
                this.notifyListener(this.view, STATUS_SUCCESS, result);
                break;
            }
        } catch (MalformedURLException e) {
            this.notifyListener(this.view, STATUS_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            this.notifyListener(this.view, STATUS_FAILED, "上传失败：error=" + e.getMessage());
            e.printStackTrace();
        } finally {
            closeQuietly(fileInput);
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Copies the file, key and builder settings into an uploader of its own before the worker
     * starts, so a later call does not change them. A missing file reports STATUS_FILE_NOT_FOUND
     * with the view from setView.
     */
    public void uploadImage(final File file, String fileKey) {
        if (file != null && file.exists()) {
            // A separate instance per upload, so the worker's fields cannot be changed by later
            // builder calls.
            final ImageUploader upload = new ImageUploader();
            upload.file = file;
            upload.fileKey = fileKey;
            upload.view = this.view;
            upload.url = this.url;
            // Copied with putAll rather than shared, so a later setUrl or addParam on the builder
            // does not touch this upload.
            upload.params.putAll(this.params);
            upload.listener = this.listener;
            upload.compressEnabled = this.compressEnabled;
            upload.readTimeout = this.readTimeout;
            upload.connectTimeout = this.connectTimeout;
            // Compression applies to one upload only and is switched off here, so it must be
            // enabled again for each upload.
            this.compressEnabled = false;
            Log.i("UploadUtil", "请求的fileName=" + file.getName());
            Log.i("UploadUtil", "请求的fileKey=" + fileKey);
            (new Thread(new Runnable() {
                public void run() {
                    // Recompresses on the worker thread before uploading. upload.file is replaced
                    // only after the temporary JPEG is written, so any exception (for example a
                    // file that cannot be decoded) leaves the original file to be uploaded.
                    if (upload.compressEnabled) {
                        try {
                            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                            bm = BitmapUtil.compressToSize(bm, 300.0D);
                            FileOutputStream out = null;
                            // The temporary name depends only on the original file name, so a
                            // repeat upload of the same name overwrites the previous temporary
                            // file.
                            String tmpPath = AppConfig.FILE_ROOT_PATH + "photoAlbum/tmp_" + file.getName();
                            File f = new File(tmpPath);
                            if (!f.getParentFile().exists()) {
                                f.getParentFile().mkdirs();
                            }

                            if (!f.exists()) {
                                f.createNewFile();
                            }

                            out = new FileOutputStream(tmpPath);
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }

                            LogUtils.logInfo("pig_upload", "file size : " + upload.file.length());
                            upload.file = new File(tmpPath);
                            LogUtils.logInfo("pig_upload", "compress success new path : " + tmpPath + "===file size : " + upload.file.length());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Runs whether or not compression succeeded.
                    upload.uploadCurrentFile();
                }
            })).start();
        } else {
            // Reported synchronously on the caller's thread, with the view set on the builder.
            this.notifyListener(this.view, STATUS_FILE_NOT_FOUND, "文件不存在");
        }

    }

    public ImageUploader setCompressEnabled(boolean compress) {
        this.compressEnabled = compress;
        return this;
    }

    /**
     * An existing key is overwritten. Call this after setUrl, which clears params.
     */
    public ImageUploader addParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap();
        }

        this.params.put(key, value);
        return this;
    }

    /**
     * setUrl clears the view, so setView must follow it.
     */
    public ImageUploader setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Starts a new builder chain: params and view are cleared, while the listener, timeouts and
     * compression flag are kept.
     */
    public ImageUploader setUrl(String url) {
        if (this.params == null) {
            this.params = new HashMap();
        } else {
            this.params.clear();
        }

        this.view = null;
        this.url = url;
        return this;
    }

    /**
     * Results are dropped when no listener is set.
     */
    private void notifyListener(View view, int stat, String msg) {
        if (this.listener != null) {
            this.listener.onResult(view, stat, msg);
        }

    }

    /**
     * A null argument is ignored, and a failing close is only printed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * uploadFileSync reads this field while it runs, so changing it affects uploads started by
     * uploadFileAsync that are still running. uploadImage copies it at call time.
     */
    public void setListener(ImageUploader.UploadListener listener) {
        this.listener = listener;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns the duration of the last request to reach a response code; it is 0 while an upload
     * is in progress.
     */
    public static int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public interface UploadCallback {
    }

    /**
     * onStart, onProgress and network results come from the worker thread, so implementations that
     * touch views must switch to the main thread. File-not-found results arrive on the caller's
     * thread.
     */
    public interface UploadListener {
        void onProgress(View view, int progress);

        void onResult(View view, int status, String message);

        void onStart(View view, int total);
    }
}
