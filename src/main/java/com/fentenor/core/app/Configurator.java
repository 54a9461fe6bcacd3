/*
 * Keeps all settings in one static map keyed by ConfigKeys and shared across the process. The
 * single instance is created when Holder is first loaded and seeds the map with CONFIG_READY false
 * and a main-looper Handler. The chained with... calls add entries, configure sets CONFIG_READY to
 * true, and Latte reads values back through getConfiguration.
 */
package com.fentenor.core.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * 全局配置：Latte.init(context) 返回它，链式 with...() 写入，configure() 结束配置
 */
public final class Configurator {

    private static final HashMap<Object, Object> LATTE_CONFIGS = new HashMap<>();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Configurator() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        LATTE_CONFIGS.put(ConfigKeys.HANDLER, HANDLER);
    }

    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    final HashMap<Object, Object> getLatteConfigs() {
        return LATTE_CONFIGS;
    }

    private static class Holder {
        /**
         * The JVM initializes Holder once, on the first getInstance call, even when several
         * threads call it at the same time.
         */
        private static final Configurator INSTANCE = new Configurator();
    }

    /**
     * 配置完成
     */
    public final void configure() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    /**
     * 接口地址
     */
    public final Configurator withApiHost(String host) {
        LATTE_CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    /**
     * 网络请求拦截器，按添加顺序保存在 ConfigKeys.INTERCEPTOR 下
     */
    public final Configurator withInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        // The same list object is stored on each call, so the key holds every interceptor added so
        // far, in order, duplicates included.
        LATTE_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    //微信参数ID
    public final Configurator withWeChatAppId(String appId) {
        LATTE_CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, appId);
        return this;
    }

    public final Configurator withWeChatAppSecret(String appSecret) {
        LATTE_CONFIGS.put(ConfigKeys.WE_CHAT_APP_SECRET, appSecret);
        return this;
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        return (T) LATTE_CONFIGS.get(key);
    }
}
