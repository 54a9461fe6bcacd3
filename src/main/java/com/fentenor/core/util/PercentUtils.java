/*
 * Formats sellCount/sellOut as a whole percentage rounded down; for example, 1 of 300 is lifted to
 * 1%, and 299 of 300 shows as 99%.
 */
package com.fentenor.core.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PercentUtils {
    /**
     * 百分比
     */
    public static String getSalesPercent(int sellCount, int sellOut) {
        double percent = sellCount * 1.0 / (sellOut * 1.0);
        if (percent > 0 && percent < 0.01) {
            percent = 0.01;// 防止非零值显示为0%
        }
        DecimalFormat df1 = new DecimalFormat("##%");
        df1.setRoundingMode(RoundingMode.FLOOR); // 舍去模式
        return df1.format(percent);
    }
}
