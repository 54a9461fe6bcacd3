/*
 * Lazily created singleton that opens the shared confirm dialog and the hint popup, building a new
 * popup on each call. The shorter showCommonDialog overloads forward to the full one with null
 * button labels, so the layout's own labels stay in place.
 */
package com.fentenor.core.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public class DialogUtils {
    /**
     * volatile, so the double-checked locking below never hands a half-built instance to another
     * thread.
     */
    private volatile static DialogUtils instance;

    private DialogUtils() {}

    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both passed the
                    // first check from creating two instances.
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    public void showCommonDialog(FragmentManager fragmentManager, Context context, String title, String content,
                                 GeneralPopUtil.OnConfirmListener listener) {
        showCommonDialog(fragmentManager, context, title, content, null, null, listener);
    }

    public void showCommonDialog(FragmentManager fragmentManager, Context context, String title, String content,
                                 String SubmitName, GeneralPopUtil.OnConfirmListener listener) {
        showCommonDialog(fragmentManager, context, title, content, null, SubmitName, listener);
    }

    public void showCommonDialog(FragmentManager fragmentManager, Context context, String title, String content,
                                 String CancelName, String SubmitName, GeneralPopUtil.OnConfirmListener listener) {
        new GeneralPopUtil(context, title, content, CancelName, SubmitName, listener).showPopupWindow();

    }


    public void showCommonHint(Context context, String contents) {
        showCommonHint(context, contents, null);
    }

    public void showCommonHint(Context context, String contents, HintPopup.OnConfirmListener listener) {
        // The listener may be null, which is what the two-argument overload passes.
        new HintPopup(context, contents).setOnConfirmListener(listener).showPopupWindow();

    }


}
