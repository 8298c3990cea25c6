/*
 * Stateless string helpers: null-safe emptiness and digit checks, count abbreviation into 万 and 亿
 * with BigDecimal, byte sizes in 1024 steps, and a clipboard copy with a toast;
 * formatOverflowCount builds on formatCount, and isNumeric on isEmpty.
 */
package com.callavo.pigtv.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串判空、数量和大小的显示格式、复制到剪贴板
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 非空且全是数字
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones, while a
            // sign or decimal point makes the result false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数量按值缩写：不足一万原样显示，12345 为 "1.23万"，123456789 为 "1.23亿"。
     * 空串为 "0"，不是数字时原样返回。
     */
    public static String formatCount(String count) {
        if (isEmpty(count)) {
            return "0";
        }
        BigDecimal value;
        try {
            // Surrounding spaces are trimmed and forms like "1e5" parse, but a non-number is
            // returned untrimmed.
            value = new BigDecimal(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        BigDecimal wan = new BigDecimal(10000);
        BigDecimal yi = new BigDecimal(100000000);
        if (value.abs().compareTo(yi) >= 0) {
            // ROUND_DOWN truncates toward zero and keeps two places: 19999 gives "1.99万", 10000
            // gives "1.00万", and -12345 gives "-1.23万" because the thresholds compare the absolute
            // value.
            return value.divide(yi, 2, BigDecimal.ROUND_DOWN).toPlainString() + "亿";
        } else if (value.abs().compareTo(wan) >= 0) {
            return value.divide(wan, 2, BigDecimal.ROUND_DOWN).toPlainString() + "万";
        }
        return value.toPlainString();
    }

    /**
     * 超出列表的人数，如 "15" 显示为 "+15"
     */
    public static String formatOverflowCount(String count) {
        return "+" + formatCount(count);
    }

    /**
     * 字节数按 1024 进位：1536 为 "1.50K"，5242880 为 "5.00M"
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Negative sizes fall into this branch along with 0..1023 and print as plain bytes.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return format.format(size / 1024.0) + "K";
        } else if (size < 1073741824) {
            return format.format(size / 1048576.0) + "M";
        }
        // G is the largest unit, so 3221225472 gives "3.00G".
        return format.format(size / 1073741824.0) + "G";
    }

    /**
     * 复制到剪贴板并提示
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast appears; null text is copied
        // as an empty string.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
