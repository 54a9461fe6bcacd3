package com.hyphenate.helpdesk.easeui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Hyphenate helpdesk easeui module's preferences (com.hyphenate.helpdesk.easeui):
 * the chat UI's own SharedPreferences file, opened by init.
 */
public class Preferences {
    private static final String NAME = "helpdesk_easeui";
    private static Preferences sInstance;

    private final SharedPreferences mPreferences;

    private Preferences(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
