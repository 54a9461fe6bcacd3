package com.hyphenate.helpdesk.easeui;

import android.content.Context;

/**
 * Stand-in for the Hyphenate helpdesk easeui module's UI provider (com.hyphenate.helpdesk.easeui):
 * holds the application context the chat screens use.
 */
public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    private Context mContext;

    private UIProvider() {
    }

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
