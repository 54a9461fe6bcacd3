/*
 * Each operation passes its doubles through decimal, computes exactly in BigDecimal and converts
 * back to double. formatPrice builds on the same conversion for display, and formatF2YPrice chains
 * div and formatPrice.
 */
package com.fentenor.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格工具类
 * <p>
 * 金额计算一律走 BigDecimal（由 Double.toString 构造，避免 0.1 + 0.2 这类二进制误差），
 * 显示统一保留两位小数，四舍五入。
 */
public class PriceUtils {

    /**
     * 价格符号
     */
    public static final String PRICE_SIGN = "¥";

    /**
     * 除法默认精度
     */
    private static final int DEF_DIV_SCALE = 2;

    private PriceUtils() {
    }

    private static BigDecimal decimal(double v) {
        // Double.toString gives the shortest decimal form of the double, so 0.1 becomes exactly
        // 0.1 and sum(0.1, 0.2) returns 0.3; NaN or infinite input makes the constructor throw
        // NumberFormatException.
        return new BigDecimal(Double.toString(v));
    }

    /**
     * 格式化价格，保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatPrice(double price) {
        return decimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 带价格符号的格式化价格，如 12.5 -> "¥12.50"
     */
    public static String formatPriceWithSign(double price) {
        return PRICE_SIGN + formatPrice(price);
    }

    /**
     * 分转元并格式化，如 1250 -> "12.50"
     */
    public static String formatF2YPrice(double fen) {
        // e.g. 1250 fen → div gives 12.5 → "12.50".
        return formatPrice(div(fen, 100, DEF_DIV_SCALE));
    }

    /**
     * 加法
     */
    public static double sum(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    /**
     * 减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * 除法 v1 / v2，结果保留 scale 位小数，四舍五入
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return decimal(v1).divide(decimal(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 按指定舍入模式保留 scale 位小数
     *
     * @param roundingMode BigDecimal 的舍入模式常量，如 BigDecimal.ROUND_HALF_UP（4）
     */
    public static double round(double v, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // RoundingMode.valueOf maps the BigDecimal int constants, e.g. 4 to HALF_UP; an unknown
        // value throws IllegalArgumentException.
        return decimal(v).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
    }
}
