/*
 * Holds a debug entry point with an empty body and a private helper that opens the settings screen
 * from the given context.
 */
package com.fentenor.ec.utils;

import android.content.Context;
import android.content.Intent;

import com.fentenor.ec.main.my.settings.SettingsActivity;

public class DebugPopupUtil {

    public static void debugShowIPSetting(Context context) {
    }


    private static void startSettingsActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
}
