/*
 * Number parsing and money formatting helpers. Cent and yuan amounts go through BigDecimal.
 * centToYuan divides by 100 and passes the result to formatPrice, which uses compactFloat to strip
 * trailing zeros and then pads back to two decimals.
 */
package com.fentenor.app.live.util;

import com.blankj.utilcode.util.CollectionUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class NumberUtil {

    /**
     * Null, empty and unparseable text, including values outside the int range, all give 0.
     */
    public static int tryCastToInt(String text) {
        int number;
        try {
            if (text != null && !text.isEmpty()) {
                number = Integer.valueOf(text);
            } else {
                number = 0;
            }
        } catch (NumberFormatException e) {
            number = 0;
        }
        return number;
    }

    public static String centToYuan(long cent) {
        return centToYuan(new BigDecimal(cent));
    }

    public static String centToYuan(String cent) {
        return centToYuan(new BigDecimal(cent));
    }

    /**
     * RoundingMode.UP rounds away from zero at two places, so 123.456 cents gives 1.24. The
     * padding then comes from formatPrice: 100 cents gives 1.00, which prints as "1.00".
     */
    public static String centToYuan(BigDecimal centDecimal) {
        return formatPrice(centDecimal
                .divide(new BigDecimal(100), 2, RoundingMode.UP));
    }


    /**
     * 元转分
     */
    public static long yuanToCent(String yuan) {
        try {
            return yuanToCent(new BigDecimal(yuan));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 元转分
     */
    public static long yuanToCent(BigDecimal yuanDecimal) {
        // longValue drops any fraction of a cent: "1.239" yuan becomes 123.9 and then 123.
        return yuanDecimal.multiply(new BigDecimal(100)).longValue();
    }

    /**
     * float 转字符串，去掉小数末尾多余的0
     */
    public static String compactFloat(float num) {
        // Going through String.valueOf keeps the float's short decimal form: 0.1f becomes "0.1"
        // rather than the long binary expansion that new BigDecimal(float) would give.
        return compactFloat(new BigDecimal(String.valueOf(num)));
    }

    /**
     * BigDecimal 转字符串，去掉小数末尾多余的0
     */
    public static String compactFloat(BigDecimal num) {
        String res = num.toPlainString();
        if (res.contains(".")) {
            // Zeros are stripped only when a dot exists, so whole numbers such as "100" keep their
            // zeros. "12.50" becomes "12.5", and "3.00" becomes "3.", whose dot the next step
            // removes.
            res = res.replaceAll("0+?$", "");
        }
        int dot = res.indexOf(".");
        if (dot == res.length() - 1) {
            res = res.substring(0, dot);
        }
        return res;
    }

    /**
     * Divides by 100000000 while the value is above it, prepending 亿 each time. Then it divides by
     * 10000 while the value is above 10000, prepending 万. Each step truncates to scale places.
     * With scale 2, 123456 gives "12.34万", and 1500000000000 becomes 15000.00 and then 1.50,
     * printed as "1.50万亿". Exactly 10000 stays "10000" because both tests are strict.
     */
    public static String formatNumber(long number, int scale) {
        BigDecimal bigDecimal = new BigDecimal(number);
        StringBuilder suffix = new StringBuilder();
        final BigDecimal tenThousand = new BigDecimal(100000000);
        while (bigDecimal.compareTo(tenThousand) > 0) {
            bigDecimal = bigDecimal.divide(tenThousand, scale, RoundingMode.DOWN);
            suffix.insert(0, "亿");
        }
        final BigDecimal oneThousand = new BigDecimal(10000);
        while (bigDecimal.compareTo(new BigDecimal(10000)) > 0) {
            bigDecimal = bigDecimal.divide(oneThousand, scale, RoundingMode.DOWN);
            suffix.insert(0, "万");
        }
        return bigDecimal.toPlainString() + suffix.toString();
    }

    /**
     * Null gives an empty string. Other results are padded to at least two decimals: 12.5 becomes
     * "12.50" and 7 becomes "7.00". Three or more decimals are returned unchanged.
     */
    public static String formatPrice(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            return "";
        }
        String s = NumberUtil.compactFloat(bigDecimal);
        int dot = s.indexOf(".");
        if (dot == -1) {
            return s + ".00";
        }
        int number = s.length() - dot - 1;
        switch (number) {
            case 0:
                return s + "00";
            case 1:
                return s + "0";
            default:
                return s;
        }
    }

    /**
     * Returns null for a null or empty list, and also when the last element is itself null.
     */
    public static  <T> T getLastElement(List<T> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(list.size() - 1);
        }
        return null;
    }

}
