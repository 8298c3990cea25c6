/*
 * Static helpers that turn second or millisecond timestamps and second counts into display
 * strings, mostly in Chinese date patterns, using the default time zone and locale. Each call
 * builds its own SimpleDateFormat instances, so no formatter state is shared between calls or
 * threads. The four guarded formatters return an empty string for inputs below 1.
 * formatRelativeTime leaves the today and yesterday tests to DateUtil and formats older times
 * through formatDate.
 */
package com.callavo.pigtv.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {


    /**
     * 将以秒为单位的时间戳按与当前时间的关系格式化：
     * 当日为 HH:mm，当年为 MM月dd日 HH:mm，否则为 yyyy年MM月dd日
     *
     * @param seconds 秒表示的时间戳
     * @return 格式化后的时间（如：09月04日 14:20）
     */
    public static String formatTimeSmart(long seconds) {
        // Zero and negative inputs, such as an unset timestamp, give "" rather than a date near
        // 1970.
        if (seconds < 1) {
            return "";
        }
        // Seconds are scaled to milliseconds, so 1600000000 becomes 1600000000000 ms.
        Date date = new Date(seconds * 1000L);
        Date today = new Date();

        SimpleDateFormat all = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        SimpleDateFormat year = new SimpleDateFormat("yyyy年");
        String dateYear = year.format(date);
        String todayYear = year.format(today);

        SimpleDateFormat dateformatMonthDay = new SimpleDateFormat("MM月dd日");
        String dateMonthDay = dateformatMonthDay.format(date);
        String todayMonthDay = dateformatMonthDay.format(today);

        SimpleDateFormat dateformatTime = new SimpleDateFormat("HH:mm");
        String timeHHMM = dateformatTime.format(date);

        SimpleDateFormat dateformatMonthDayTime = new SimpleDateFormat("MM月dd日 HH:mm");
        String dateMonthDayTime = dateformatMonthDayTime.format(date);

        SimpleDateFormat dateformatYearMonthDay = new SimpleDateFormat("yyyy年MM月dd日");
        String dateYearMonthDay = dateformatYearMonthDay.format(date);
        String todayYearMonthDay = dateformatYearMonthDay.format(new Date(seconds * 1000L));

        // The case is chosen by comparing formatted strings. The same year and the same month-day
        // as now give HH:mm, such as "14:20". The same year on another day gives the MM月dd日 HH:mm
        // form. Any other year gives yyyy年MM月dd日 with no time.
        if (dateYear.equals(todayYear)) {
            if (dateMonthDay.equals(todayMonthDay)) {
                return timeHHMM;
            }
            return dateMonthDayTime;
        } else {
            return dateYearMonthDay;
        }
    }

    /**
     * 将以秒为单位的时间戳转换为 HH:mm 格式
     *
     * @param seconds 秒表示的时间戳
     * @return HH:mm格式的时间
     */
    public static String formatHourMinute(long seconds) {
        if (seconds < 1) {
            return "";
        }

        Date date = new Date(seconds * 1000L);
        Date today = new Date();
        SimpleDateFormat dateformatTime = new SimpleDateFormat("HH:mm");
        return dateformatTime.format(date);
    }

    /**
     * 将以秒为单位的时间戳转换为 mm:ss 格式
     *
     * @param seconds 秒表示的时间戳
     * @return mm:ss格式的时间
     */
    public static String formatMinuteSecond(long seconds) {
        if (seconds < 1) {
            return "";
        }

        Date date = new Date(seconds * 1000L);
        // The value is formatted as a time of day, so minutes and seconds wrap within the hour. In
        // a zone whose offset is whole hours, 125 gives "02:05", and 3725 also gives "02:05".
        SimpleDateFormat dateformatTime = new SimpleDateFormat("mm:ss");
        return dateformatTime.format(date);
    }

    /**
     * 将以毫秒为单位的时间戳转换为 HH:mm:ss 格式
     *
     * @param mills 毫秒表示的时间戳
     * @return HH:mm:ss格式的时间
     */
    public static String formatHourMinuteSecond(long mills) {
        if (mills < 1) {
            return "";
        }

        Date date = new Date(mills);
        // This prints the local time of day of the instant, not a duration, so the hour includes
        // the default time zone's offset.
        SimpleDateFormat dateformatTime = new SimpleDateFormat("HH:mm:ss");
        return dateformatTime.format(date);
    }

    /**
     * 获取当前M月D天格式日期
     *
     * @return 当前M月D天格式日期
     */
    public static String formatCurrentMonthDay() {
        Date date = new Date();
        SimpleDateFormat dateformatTime = new SimpleDateFormat("M月d日");
        return dateformatTime.format(date);
    }

    /**
     * 按指定格式格式化日期，格式为空时使用 M月d日
     *
     * @param mills   毫秒表示的时间戳
     * @param pattern 格式化模式
     * @return 指定的pattern的日期格式
     */
    public static String formatDate(long mills, String pattern) {
        Date date = new Date(mills);
        // An empty pattern falls back to the same short month-day form that formatCurrentMonthDay
        // uses.
        if (StringUtils.isEmpty(pattern)) {
            pattern = "M月d日";
        }
        SimpleDateFormat dateformatTime = new SimpleDateFormat(pattern);
        return dateformatTime.format(date);
    }

    /**
     * 将时间戳转换为相对时间
     *
     * @param mills  毫秒表示的时间戳
     * @return 相对时间，分为当日、昨天、更早
     */
    public static String formatRelativeTime(long mills) {
        String time = null;
        if (DateUtil.isSameDay(mills)) {
            // 当日，x分钟前 / x小时前
            long seconds = (System.currentTimeMillis() - mills) / 1000L;
            // Elapsed seconds are bucketed by integer division. Anything under 60 s still shows
            // 1分钟前, 150 s gives 2分钟前, and 7300 s gives 2小时前.
            if (seconds / 60 == 0) {
                time = "1分钟前";
            } else if (seconds / 60 > 0 && seconds / 3600 == 0) {
                time = seconds / 60 + "分钟前";
            } else if (seconds / 3600 > 0 && seconds / 86400 == 0) {
                time = seconds / 3600 + "小时前";
            }
        } else {
            if (DateUtil.isYesterday(mills)) {
                time = "昨天";
            } else {
                time = DateUtils.formatDate(mills, "yyyy-MM-dd");
            }
        }
        return time;
    }

    /**
     * 时长的显示
     *
     * @param duration 秒数
     * @return x小时x分钟格式的时长
     */
    public static String formatDuration(String duration) {
        int durationInt = 0;
        // parseInt throws NumberFormatException for null or non-numeric text. Zero and negative
        // counts give 0小时0分钟. For example, 3725 gives 1小时2分钟 and 125 gives 0小时2分钟.
        durationInt = Integer.parseInt(duration);
        if (durationInt >= 60 * 60) {
            return (durationInt / (60 * 60)) + "小时" + ((durationInt % (60 * 60)) / 60) + "分钟";
        } else if (durationInt < 60 * 60 && durationInt > 0) {
            return "0小时" + durationInt / 60 + "分钟";
        } else {
            return "0小时0分钟";

        }
    }

    /**
     * 获取小时
     *
     * @param num 秒数
     */
    public static String getHours(int num) {
        // Whole hours come from truncating division, so 3725 gives "1".
        return "" + num / 3600;
    }

    /**
     * 获取分钟
     *
     * @param num 秒数
     */

    public static String getMinutes(int num) {
        int hours = num / 3600;
        // Minutes are those left after whole hours: 3725 % 3600 = 125, and 125 / 60 gives "2".
        return "" + (num % 3600) / 60;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getCurrentMonth() {
        // Calendar.MONTH is zero-based, hence the +1. Single digits are zero-padded, so March
        // gives "03".
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        return month.length() == 1 ? "0" + month : month;
    }

    public static String getCurrentDay() {
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        return day.length() == 1 ? "0" + day : day;
    }

    /**
     * 时间戳转换
     */
    public static String formatMonthDayTime(Long time) {
        // The input is in seconds. A null Long throws when it is unboxed for the multiplication.
        Long millis = time * 1000L;
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(millis));
    }

    /**
     * 时间戳转换
     */
    public static String formatYearMonthDay(Long time) {
        Long millis = time * 1000L;
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(millis));
    }

    public static Long daysBetween(String from,String to)
    {
        // Both strings must match yyyy-MM-dd HH:mm:ss; a parse failure is printed and 0 is
        // returned. The result is from minus to, in whole days truncated toward zero: 36 hours
        // apart gives 1, and a from earlier than to gives a negative count.
        DateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long days = 0;
        try {
            Date f = date_format.parse(from);
            Date t = date_format.parse(to);
            days = (f.getTime() - t.getTime()) / (86400 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;

    }

}
