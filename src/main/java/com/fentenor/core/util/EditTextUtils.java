/*
 * Attaches a TextWatcher that rewrites an EditText's content after each change, keeping it a
 * number with at most one decimal place.
 */
package com.fentenor.core.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框工具类
 */
public class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * 数字输入框：小数点后最多一位，首位输入小数点时补 0，不允许 0 后面直接跟数字
     */
    public static void afterDotOne(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String fixed = text;
                int dot = fixed.indexOf('.');
                // Extra decimals are cut, e.g. "1.25" → "1.2".
                if (dot >= 0 && fixed.length() - dot - 1 > 1) {
                    fixed = fixed.substring(0, dot + 2);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                // A leading zero followed by a digit is dropped, e.g. "05" → "5"; "0.5" is kept
                // because its second character is the point.
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    // setText fires onTextChanged again; that pass finds nothing to fix and stops,
                    // and the cursor moves to the end.
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
