/*
 * Focuses an EditText and asks the input method to show the keyboard for it. Focus is requested at
 * once, while the keyboard request waits on the view's message queue.
 */
package com.fentenor.core.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class KeybordUtil {

    private KeybordUtil() {
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        // Both focusable flags are set first, because requestFocus does nothing on a view that
        // cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 等输入框挂到窗口上之后再弹，否则 showSoftInput 不生效
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
