/*
 * Decides whether a millisecond timestamp falls on today's or yesterday's calendar date, using
 * GregorianCalendar in the device's default time zone. Each method builds one calendar for the
 * timestamp and one for now, shifted back a day for yesterday, and compares year, month and
 * day-of-month.
 */
package com.callavo.pigtv.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <pre>
 *     desc   : 日期工具类
 * </pre>
 */
public class DateUtil {
    public static boolean isSameDay(long statustime){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(statustime);

        GregorianCalendar nowcal = new GregorianCalendar();
        nowcal.setTimeInMillis(System.currentTimeMillis());

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DATE);
        int new_year = nowcal.get(Calendar.YEAR);
        int new_month = nowcal.get(Calendar.MONTH)+1;
        int new_day = nowcal.get(Calendar.DATE);
        // All three fields must match, so the same day-of-month in another month or year gives
        // false. For example, a timestamp at 23:59 the previous evening is false here but true in
        // isYesterday.
        if(year == new_year && month == new_month &&new_day == day){
            //同一天
            return true;
        } else {
            return false;
        }
    }
    /**
     * Compares with the day before today, so the last day of a month against now on the 1st is
     * true as well.
     */
    public static boolean isYesterday(long statustime){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(statustime);

        GregorianCalendar nowcal = new GregorianCalendar();
        nowcal.setTimeInMillis(System.currentTimeMillis());
        nowcal.add(Calendar.DATE, -1);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DATE);
        int new_year = nowcal.get(Calendar.YEAR);
        int new_month = nowcal.get(Calendar.MONTH)+1;
        int new_day = nowcal.get(Calendar.DATE);
        if(year == new_year && month == new_month && new_day == day){
            //昨天
            return true;
        } else {
            return false;
        }
    }
}
