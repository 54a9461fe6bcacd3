package com.priberio.decode.utils.log;

import android.util.Log;

/**
 * The scan SDK's log, under the "priberio" tag.
 */
public class SdkLog {

    private SdkLog() {
    }

    public static void e(String tag, String msg) {
        Log.e("priberio", tag + " " + msg);
    }
}
