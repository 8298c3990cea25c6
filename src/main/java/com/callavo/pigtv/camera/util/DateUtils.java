/*
 * Formats millisecond timestamps as date or time strings in the Chinese locale, and builds a new
 * formatter on every call, so no formatter is shared between calls.
 */
package com.callavo.pigtv.camera.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化时间 工具类
 */
public class DateUtils {
    public static String formatWithPattern(long date, String pattern){
        Date d = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(d);
    }

    public static String formatDate(long date){
        return formatWithPattern(date , "yyyy-MM-dd");
    }

    public static String formatTime(long time){
        return formatWithPattern(time , "HH:mm");
    }

    public static String formatFileDate(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            return formatDate(file.lastModified());
        }
        // A file that does not exist gets this fixed text rather than a formatted date.
        return "1970-01-01";
    }
}
