package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Stand-in for Tencent LiteAV's log (com.tencent.liteav.basic.log): hands on to android.util.Log.
 */
public class TXCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
