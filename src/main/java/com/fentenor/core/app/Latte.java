/*
 * Static front for Configurator: init puts the application context into its map and returns it for
 * chained configuration, and the getters read typed values back from that map.
 */
package com.fentenor.core.app;

import android.content.Context;
import android.os.Handler;

/**
 * 全局入口：初始化配置，取全局 Context、主线程 Handler 和配置项
 */
public final class Latte {

    private Latte() {
    }

    /**
     * 在 Application.onCreate 中调用，随后链式配置并以 configure() 结束
     */
    public static Configurator init(Context context) {
        Configurator.getInstance()
                .getLatteConfigs()
                .put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return Configurator.getInstance();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    /**
     * @param key ConfigKeys 中的键
     * @return 配置值，未配置时为 null
     */
    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    /**
     * 主线程 Handler
     */
    public static Handler getHandler() {
        return getConfiguration(ConfigKeys.HANDLER);
    }
}
