/*
 * Gzip helpers for strings, byte arrays and streams. The string and array forms build an in-memory
 * gzip image and return its bytes. The stream form copies an input into a gzip wrapper around an
 * output, and uncompress inflates a whole gzip stream into a byte array.
 */
package com.zhy.http.okhttp.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static final int BUFFER = 1024;

    /**
     * Null or empty input returns null rather than an empty gzip image.
     */
    public static byte[] compress(String strSource, String charset) throws IOException, UnsupportedEncodingException {
        if (TextUtils.isEmpty(strSource)) {
            return null;
        }

        byte[] strSourceByte;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);

        try {
            gzip.write(strSource.getBytes(charset));

            // Closing before toByteArray writes the gzip trailer, so the returned bytes are
            // complete; the second close in finally does nothing on a stream that is already
            // closed.
            gzip.close();
            strSourceByte = out.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            gzip.close();
            out.close();
        }

        return strSourceByte;
    }

    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //压缩
        compress(bais, baos);

        // The stream form has already finished and closed baos, so its full contents are read
        // here.
        byte[] output = baos.toByteArray();

        baos.flush();
        baos.close();

        bais.close();

        return output;
    }


    public static void compress(InputStream is, OutputStream os) throws Exception {

        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[BUFFER];
        // Copies in chunks of up to BUFFER bytes until read returns -1; the input stream is left
        // open.
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        // finish writes the gzip trailer, and close then also closes os.
        gos.finish();

        gos.flush();
        gos.close();
    }

    // 解压缩
    public static byte[] uncompress(InputStream strSource) throws IOException, UnsupportedEncodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream ungzip;
        try {
            // The constructor reads the gzip header, so input that is not gzip fails here, and the
            // caller's stream is closed before the exception is rethrown.
            ungzip = new GZIPInputStream(strSource);
        } catch (IOException e) {
            strSource.close();
            throw e;
        }

        try {
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            out.close();
            ungzip.close();
            // The caller's stream is closed on every path, so it cannot be reused after this call.
            strSource.close();
        }
    }

}
