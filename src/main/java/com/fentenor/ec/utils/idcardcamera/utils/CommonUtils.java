/*
 * Debounces clicks by comparing each call with the time of the last click that was accepted,
 * shared through one static field.
 */
package com.fentenor.ec.utils.idcardcamera.utils;

public class CommonUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    public static boolean isFastClick(long intervalTime) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < intervalTime) {
            return true;
        }
        // The timestamp is updated only when a click is accepted, so a burst of rapid taps never
        // extends the blocking window.
        lastClickTime = time;
        return false;
    }

}
