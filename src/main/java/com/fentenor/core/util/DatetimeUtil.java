/*
 * Static helpers that convert between millisecond timestamps and date strings and render durations
 * as zero-padded clock strings. The parsing methods log and swallow failures, returning an empty
 * string or -1 instead of throwing. Formatting with SimpleDateFormat uses the device's default
 * time zone.
 */
package com.fentenor.core.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatetimeUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private DatetimeUtil() {

    }

    /**
     * 根据时间戳获取时间
     */
    public static String stampToDate(String s) {
        // The string must be a decimal millisecond count; anything else, including null, makes the
        // Long constructor throw, and the method then returns an empty string.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(s);
            Date date = new Date(lt);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            LogUtils.i("520it", "e:" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据时间戳获取时间
     */
    public static String stampToDate_(String strings) {
        try {
            // Same as stampToDate, but it outputs only the date, with Chinese year, month and day
            // suffixes.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            long lt = new Long(strings);
            Date date = new Date(lt);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            LogUtils.i("520it", "e:" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将时间转换为时间戳
     */
    public static long dateToStamp(String dateString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Input must match yyyy-MM-dd HH:mm:ss; a parse failure yields -1.
            Date date = simpleDateFormat.parse(dateString);
            return date.getTime();
        } catch (Exception e) {
            LogUtils.i("520it", "e:" + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 毫秒转化时分秒
     */
    public static String ms2HMS(long millis) {
        // A multiplier of 1 leaves the divisors as plain milliseconds per hour, minute and second.
        long ss = 1;

        long hour = millis / (1000 * 60 * 60 * ss);
        long minute = (millis - hour * (1000 * 60 * 60 * ss)) / (1000 * 60 * ss);
        // Example: 3,725,000 ms gives hour 1, minute 2 and second 5, returned as 01:02:05. Hours
        // are not capped at 24.
        long second = (millis - hour * (1000 * 60 * 60 * ss) - minute * (1000 * 60 * ss)) / (1000 * ss);

        String strHour = String.valueOf(hour);
        if (hour < 10) {
            strHour = "0" + strHour;
        }
        String strMinute = String.valueOf(minute);
        if (minute < 10) {
            strMinute = "0" + strMinute;
        }
        String strSecond = String.valueOf(second);
        if (second < 10) {
            strSecond = "0" + strSecond;
        }
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * 毫秒转化分秒
     */
    public static String ms2MS(long millis) {
        long ss = 1;

        // Minutes are not capped at 60: 3,725,000 ms gives 62 minutes and 5 seconds, so 62:05.
        long minute = millis / (1000 * 60 * ss);
        long second = (millis - minute * (1000 * 60 * ss)) / (1000 * ss);

        String strMinute = String.valueOf(minute);
        if (minute < 10) {
            strMinute = "0" + strMinute;
        }
        String strSecond = String.valueOf(second);
        if (second < 10) {
            strSecond = "0" + strSecond;
        }
        return strMinute + ":" + strSecond;
    }

    public static String secondToTime(long seconds) {
        long hours = seconds / 3600;
        long temp = seconds % 3600;
        long minutes = temp / 60;
        long remainSeconds = temp % 60;
        // The hour field appears only when it is non-zero: 3725 s gives 01:02:05, while 125 s
        // gives 02:05.
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(remainSeconds);
        } else {
            return unitFormat(minutes) + ":" + unitFormat(remainSeconds);
        }
    }

    private static String unitFormat(long i) {
        String retStr;
        // Pads only the values 0 to 9; negatives and values of 10 or more are printed unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static String getYTD(String date) { // 年月日
        if (TextUtils.isEmpty(date))
            return "";
        // Reparses a full yyyy-MM-dd HH:mm:ss string and keeps only the date, in dotted form.
        return TimeUtils.millis2String(TimeUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd");
    }

    public static String getMDHM(String date) {
        if (TextUtils.isEmpty(date))
            return "";
        // Takes the same input format and renders month and day with Chinese suffixes, followed by
        // hours and minutes.
        return TimeUtils.millis2String(TimeUtils.string2Millis(date, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
    }
}
