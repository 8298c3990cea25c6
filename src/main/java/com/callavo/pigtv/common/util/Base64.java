/*
 * Delegates to android.util.Base64 after encoding the string as UTF-8; a null str throws
 * NullPointerException at getBytes.
 */
package com.callavo.pigtv.common.util;

import java.nio.charset.Charset;

/**
 * 字符串按 UTF-8 做 Base64 编码，不换行
 */
public class Base64 {

    public static String encode(String str) {
        return android.util.Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
    }
}
