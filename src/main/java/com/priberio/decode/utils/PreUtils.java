package com.priberio.decode.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scan SDK's own settings file: the cached device id with the time it was read, and the time of
 * the last passed licence check.
 */
public class PreUtils {

    public static final String APP_IMEI_KEY = "app_imei";
    public static final String APP_IMEI_TIME_KEY = "app_imei_time";
    public static final String BOOL_TIME_KEY = "sdk_check_time";
    private static final String FILE = "priberio_settings";

    private PreUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getSettingLongValue(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void setSettingLongValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getSettingStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSettingStringValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** When the licence check last passed (0 when never). */
    public static long getBoolTime(Context context) {
        return getSettingLongValue(context, BOOL_TIME_KEY);
    }
}
