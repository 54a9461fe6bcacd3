package com.priberio.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Locale;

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

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The system language, e.g. "zh". */
    public static String getSystemtLanguage(Context context) {
        return currentLocale(context).getLanguage();
    }

    /** The system region, e.g. "CN". */
    public static String getLocale(Context context) {
        return currentLocale(context).getCountry();
    }

    /** The SDK key the app declares in its manifest meta-data, "" when there is none. */
    public static String getSDKKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String key = metaData == null ? null : metaData.getString("com.priberio.lbsapi.API_KEY");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Locale currentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
