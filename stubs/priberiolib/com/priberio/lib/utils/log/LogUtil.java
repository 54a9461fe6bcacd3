package com.priberio.lib.utils.log;

import android.util.Log;

/**
 * Stand-in for the priberio library's logger (com.priberio.lib.utils.log): android.util.Log,
 * taking a null message as "null".
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
