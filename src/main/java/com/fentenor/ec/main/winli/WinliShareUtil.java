/*
 * Static helpers that build display strings for the current date, in Gregorian and Chinese lunar
 * form, and a QR code bitmap for share content. Each date method reads the clock on its own, so
 * separate calls made across midnight can disagree. The lunar methods convert today's Gregorian
 * date through ChinaDate and use the month it returns as an index into nStr1.
 */
package com.fentenor.ec.main.winli;

import android.content.Context;
import android.graphics.Bitmap;

import cn.bertsir.zbar.utils.QRUtils;

import com.bigkoo.pickerview.utils.ChinaDate;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.ec.utils.QRUtilsExKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WinliShareUtil {
    // 农历月份名称，下标为月份
    private static final String[] nStr1 = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    public static String getCurrentLunarDate() {
        int year;
        Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before calElement; element 1 of the result
        // indexes nStr1 and element 2 becomes the lunar day text.
        long[] l = ChinaDate.calElement(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        StringBuffer sToday = new StringBuffer();
        try {
            sToday.append(ChinaDate.cyclical(year))
                    .append(ChinaDate.AnimalsYear(year))
                    .append("年")
                    .append("\n")
                    .append("农历")
                    .append(nStr1[(int) l[1]])
                    .append("月")
                    .append(ChinaDate.getChinaDate((int) l[2]));
            return sToday.toString();
        } finally {
            sToday = null;
            cal = null;
            l = null;
        }
    }

    /**
     * Same conversion as getCurrentLunarDate, but without the AnimalsYear text and the "农历"
     * prefix.
     */
    public static String getCurrentLunarDate2() {
        int year;
        Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        year = cal.get(Calendar.YEAR);
        long[] l = ChinaDate.calElement(year, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        StringBuffer sToday = new StringBuffer();
        try {
            sToday.append(ChinaDate.cyclical(year))
                    .append("年")
                    .append("\n")
                    .append(nStr1[(int) l[1]])
                    .append("月")
                    .append(ChinaDate.getChinaDate((int) l[2]));
            return sToday.toString();
        } finally {
            sToday = null;
            cal = null;
            l = null;
        }
    }

    public static String getYearMonth() {
        // M is not zero-padded, so month 3 renders as "3月"; the format uses the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月");
        return getYearMonth(format);
    }

    public static String getYearMonth(SimpleDateFormat format) {
        return TimeUtils.getNowString(format);
    }

    public static String getDays() {
        // dd is zero-padded, so day 5 yields "05".
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return TimeUtils.getNowString(format);
    }

    public static String getWeek() {
        String weekText = "";
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the empty string is returned
        // only for a value outside that range.
        final int week = cal.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                weekText = "星期日";
                break;
            case 2:
                weekText = "星期一";
                break;
            case 3:
                weekText = "星期二";
                break;
            case 4:
                weekText = "星期三";
                break;
            case 5:
                weekText = "星期四";
                break;
            case 6:
                weekText = "星期五";
                break;
            case 7:
                weekText = "星期六";
                break;
        }
        return weekText;
    }

    public static Bitmap getQrCode(String content, Context context) {
        QRUtils utils = QRUtils.getInstance();
        // Width and height are both 90 mm converted to pixels for this context, which gives a
        // square bitmap.
        return QRUtilsExKt.createQRCode(utils,
                content
                , AutoSizeUtils.mm2px(context, 90)
                , AutoSizeUtils.mm2px(context, 90)
                , 0);
    }
}
