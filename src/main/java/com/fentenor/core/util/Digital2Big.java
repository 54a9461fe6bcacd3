/*
 * Spells a digit string as a Chinese numeral. It splits the value into four-digit sections from
 * the low end, spells each one with sectionToChinese, and adds the section unit plus any zero
 * needed between sections.
 */
package com.fentenor.core.util;

import android.text.TextUtils;

/**
 * 阿拉伯数字转中文数字，如 "1" -> "一"，"12" -> "十二"，"105" -> "一百零五"
 */
public class Digital2Big {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    private Digital2Big() {
    }

    /**
     * 整数字符串转中文小写数字；不是非负整数的原样返回
     */
    public static String toChineseCharI(String number) {
        // At most 16 digits are accepted, so the value fits a long and has at most four sections,
        // one for each entry of SECTIONS.
        if (TextUtils.isEmpty(number) || !number.matches("\\d{1,16}")) {
            return number;
        }
        long value = Long.parseLong(number);
        if (value == 0) {
            return DIGITS[0];
        }
        StringBuilder result = new StringBuilder();
        int section = 0;
        boolean needZero = false;
        while (value > 0) {
            int part = (int) (value % 10000);
            if (part != 0) {
                String text = sectionToChinese(part) + SECTIONS[section];
                if (needZero) {
                    text = text + DIGITS[0];
                }
                result.insert(0, text);
            }
            // 下一节之后、本节不足千位时需补“零”
            needZero = part < 1000 && part > 0 || (part == 0 && result.length() > 0);
            value /= 10000;
            section++;
        }
        String s = result.toString();
        if (s.startsWith(DIGITS[0])) {
            s = s.substring(1);
        }
        // 10~19 习惯读作“十X”而不是“一十X”
        if (s.startsWith("一十")) {
            s = s.substring(1);
        }
        return s;
    }

    private static String sectionToChinese(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int unit = 0; part > 0; unit++, part /= 10) {
            int d = part % 10;
            if (d == 0) {
                // A run of zeros inside a section gives a single "零" and trailing zeros give none,
                // e.g. 105 → "一百零五", 1000 → "一千".
                if (sb.length() > 0 && !zero) {
                    sb.insert(0, DIGITS[0]);
                    zero = true;
                }
            } else {
                sb.insert(0, DIGITS[d] + UNITS[unit]);
                zero = false;
            }
        }
        return sb.toString();
    }
}
