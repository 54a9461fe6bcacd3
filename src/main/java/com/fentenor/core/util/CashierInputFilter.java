/*
 * Checks each insertion into an amount field by building the text the edit would produce and
 * rejecting the whole insertion if that text breaks a rule. Returning null keeps the typed text;
 * returning an empty string drops it.
 */
package com.fentenor.core.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 金额输入过滤器：只能输入数字和一个小数点，小数点后最多两位，不能以多个 0 开头，不能超过最大金额
 */
public class CashierInputFilter implements InputFilter {

    /**
     * 最大金额
     */
    private static final double MAX_VALUE = Integer.MAX_VALUE;
    /**
     * 小数点后的位数
     */
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";

    /**
     * 过滤作用于这个输入框（其当前内容由 filter 的 dest 给出）
     */
    public CashierInputFilter(EditText editText) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.subSequence(start, end).toString();
        // 删除
        if (sourceText.isEmpty()) {
            // Deletions insert nothing and are always accepted, so only insertions are checked.
            return null;
        }
        if (!sourceText.matches("[0-9.]+")) {
            return "";
        }
        // result is the field content after the edit, e.g. dest "12.3" with "4" typed at the end
        // gives "12.34"; typing another "5" then fails the two-decimal check.
        String result = dest.subSequence(0, dstart) + sourceText + dest.subSequence(dend, dest.length());
        // 首位输入小数点时补 0
        if (result.startsWith(POINTER)) {
            // A single "." typed at the start becomes "0.", e.g. "." typed before "5" gives "0.5";
            // pasted text that starts with "." is rejected.
            if (dstart == 0 && POINTER.equals(sourceText)) {
                return ZERO + POINTER;
            }
            return "";
        }
        int pointIndex = result.indexOf(POINTER);
        if (pointIndex != result.lastIndexOf(POINTER)) {
            return "";
        }
        if (pointIndex >= 0 && result.length() - pointIndex - 1 > POINTER_LENGTH) {
            return "";
        }
        // 不允许 00、01 这种开头
        String integerPart = pointIndex >= 0 ? result.substring(0, pointIndex) : result;
        if (integerPart.length() > 1 && integerPart.startsWith(ZERO)) {
            return "";
        }
        try {
            // The cap is Integer.MAX_VALUE, 2147483647, compared as a double.
            if (Double.parseDouble(result) > MAX_VALUE) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
