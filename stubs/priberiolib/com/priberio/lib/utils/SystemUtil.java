package com.priberio.lib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the priberio library's device helper (com.priberio.lib.utils), written from the
 * SDK's callers. Apps cannot read the IMEI on current Android, so the device id is ANDROID_ID.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
