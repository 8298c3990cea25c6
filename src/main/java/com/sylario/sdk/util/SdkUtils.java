/*
 * Gives the SDK a request signing helper and a debug logger under one tag.
 */
package com.sylario.sdk.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {
    private static final String TAG = "SylarioSdk";

    /**
     * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; the request signature.
     */
    public static String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns each signed byte into 0–255, so it prints as exactly two digits:
                // byte -1 gives 255, "ff"; byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions become unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
