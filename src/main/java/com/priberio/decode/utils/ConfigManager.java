/*
 * Lazily created singleton that keeps one Context for code that has none of its own. getContext
 * returns null until init has run.
 */
package com.priberio.decode.utils;

import android.content.Context;

/**
 * SDK 配置管理：保存 Application Context，给没有 Context 的地方使用
 */
public class ConfigManager {

    /**
     * volatile so that the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile ConfigManager mConfigManager;

    private Context mContext;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (mConfigManager == null) {
            synchronized (ConfigManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one was waiting.
                if (mConfigManager == null) {
                    mConfigManager = new ConfigManager();
                }
            }
        }
        return mConfigManager;
    }

    public void init(Context context) {
        // Prefers the application context, which outlives any single activity, and falls back to
        // the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
