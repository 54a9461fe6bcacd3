// Stand-in for Android-PickerView's lunar calendar helper (com.bigkoo.pickerview.utils.ChinaDate):
// the conversion itself is handed on to Android's ICU Chinese calendar (android.icu.util.ChineseCalendar).
package com.bigkoo.pickerview.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ChinaDate {

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Lunar date of a solar date.
     *
     * @param y solar year
     * @param m solar month, 1-based
     * @param d solar day
     * @return {lunar year, lunar month (1..12), lunar day (1..30), year sexagenary index,
     * month sexagenary index, day sexagenary index, 1 if the month is a leap month else 0}
     */
    public static long[] calElement(int y, int m, int d) {
        GregorianCalendar solar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        solar.clear();
        solar.set(y, m - 1, d, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"), android.icu.util.ULocale.CHINA);
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        int isLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH);
        // The lunar year counts from the lunar new year: before it, the date still belongs to the
        // previous year.
        int lunarYear = (m < 3 && lunarMonth > 10) ? y - 1 : y;

        GregorianCalendar base = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        base.clear();
        base.set(1900, Calendar.JANUARY, 31, 12, 0, 0);
        long days = Math.round((solar.getTimeInMillis() - base.getTimeInMillis()) / 86400000d);

        long[] result = new long[7];
        result[0] = lunarYear;
        result[1] = lunarMonth;
        result[2] = lunarDay;
        result[3] = floorMod(lunarYear - 4, 60);
        result[4] = floorMod((lunarYear - 1900) * 12L + lunarMonth + 13, 60);
        // 1900-01-31 is a 甲辰 day (index 40).
        result[5] = floorMod(days + 40, 60);
        result[6] = isLeap;
        return result;
    }

    /**
     * Sexagenary (干支) name of a year, e.g. 2020 gives "庚子".
     */
    public static String cyclical(int year) {
        int num = (int) floorMod(year - 4, 60);
        return GAN[num % 10] + ZHI[num % 12];
    }

    /**
     * Zodiac animal of a year, e.g. 2020 gives "鼠".
     */
    public static String AnimalsYear(int year) {
        return ANIMALS[(int) floorMod(year - 4, 12)];
    }

    /**
     * Name of a lunar day, e.g. 1 gives "初一", 20 gives "二十", 21 gives "廿一".
     */
    public static String getChinaDate(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    private static long floorMod(long x, long y) {
        return ((x % y) + y) % y;
    }
}
