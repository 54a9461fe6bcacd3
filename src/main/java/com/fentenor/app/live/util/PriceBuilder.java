/*
 * Builds a price label from an amount in cents and returns it as a SpannableStringBuilder in which
 * the integer and fractional parts of the first number can be drawn at different relative sizes.
 * The setters only store options and return this for chaining, so they can be called in any order
 * before build(). build() passes the amount through NumberUtil.centToYuan, optionally through
 * NumberUtil.compactFloat, inserts the result into moneyFormat, and then hands the text to the
 * span step.
 */
package com.fentenor.app.live.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceBuilder {
    /**
     * Matches an optional minus sign and a run of digits, optionally followed by any one character
     * and more digits.
     */
    private static String REGULAR_NUMBER = "-?[0-9]+(.[0-9]+)?";
    private static Pattern PATTERN_NUMBER = Pattern.compile(REGULAR_NUMBER);
    private long money;
    private String moneyFormat = "¥%s";
    private boolean compactMoneyFloat = false;
    private float zoomInteger = 1f;
    private float zoomFloat = 1f;

    /**
     * 单位：分
     */
    public PriceBuilder money(long money) {
        this.money = money;
        return this;
    }

    public PriceBuilder moneyFormat(String moneyFormat) {
        this.moneyFormat = moneyFormat;
        return this;
    }

    public PriceBuilder compactMoneyFloat(boolean compactMoneyFloat) {
        this.compactMoneyFloat = compactMoneyFloat;
        return this;
    }

    public PriceBuilder zoomInteger(float zoomInteger) {
        this.zoomInteger = zoomInteger;
        return this;
    }

    public PriceBuilder zoomFloat(float zoomFloat) {
        this.zoomFloat = zoomFloat;
        return this;
    }

    public SpannableStringBuilder build() {
        StringBuilder priceSb = new StringBuilder();
        String yuan = NumberUtil.centToYuan(money);
        if (compactMoneyFloat) {
            yuan = NumberUtil.compactFloat(new BigDecimal(yuan));
        }
        // moneyFormat must hold a %s placeholder for the yuan text; its prefix, such as the
        // default ¥, shifts where the number starts.
        priceSb.append(String.format(moneyFormat, yuan));
        return setWithRelativeSizeSpan(priceSb.toString());
    }

    private SpannableStringBuilder setWithRelativeSizeSpan(String priceString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(priceString);
        // With both factors at 1 no span would change anything, so the plain text is returned and
        // the regex is skipped.
        if (zoomInteger == 1 && zoomFloat == 1) {
            return builder;
        }
        Matcher matcher = PATTERN_NUMBER.matcher(builder);
        // 只处理第一个数字
        if (matcher.find()) {
            String group = matcher.group();
            // intEnd holds the index of the point relative to the group until it is turned into an
            // absolute index; -1 means no point. A leading minus sign falls inside the integer
            // span.
            int intEnd = group.indexOf(".");
            int target = matcher.start();
            int intStart = target;
            int floatStart;
            int floatEnd;
            if (intEnd == -1) {
                // 无小数部分
                intEnd = matcher.end();
                floatStart = -1;
                floatEnd = -1;
            } else {
                // Example: for "¥12.50" the match starts at 1 and the point sits at 2 within
                // "12.50", so the integer span is [1,3) over "12" and the fraction span is [3,6)
                // over ".50", point included.
                floatStart = intStart + intEnd;
                floatEnd = matcher.end();
                intEnd = intStart + intEnd;
            }
            if (zoomInteger != 1) {
                builder.setSpan(new RelativeSizeSpan(zoomInteger), intStart, intEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A whole number has no fraction span, so zoomFloat is ignored there.
            if (zoomFloat != 1 && floatStart != -1) {
                builder.setSpan(new RelativeSizeSpan(zoomFloat), floatStart, floatEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return builder;
    }
}
