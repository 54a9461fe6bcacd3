/*
 * Holds one shared OkHttpClient for the request classes and installs the global Gson converter.
 * init builds the client eagerly. getOkHttpClient otherwise builds it lazily with double-checked
 * locking on the class, and both paths write the same volatile field. The client gets fixed
 * timeouts and either the interceptors configured through Latte or, when none are found, a single
 * HeaderInterceptor.
 */
package com.fentenor.core.rxhttp;

import android.content.Context;

import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.net.interceptors.HeaderInterceptor;
import com.fentenor.core.rxhttp.converter.RxGsonConverter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * RxHttp初始化：OkHttpClient（Latte配置的拦截器）和Gson转换器
 */
public class RxHttpManager {

    /**
     * Volatile, so a client published inside the synchronized block is seen fully built by threads
     * that read it without taking the lock.
     */
    private static volatile OkHttpClient sOkHttpClient;

    public static void init(Context context) {
        RxHttpPlugins.setConverter(RxGsonConverter.create());
        // Calling init overwrites any client that getOkHttpClient already built lazily.
        sOkHttpClient = buildOkHttpClient();
    }

    /**
     * 未调用init时按默认配置创建
     */
    static OkHttpClient getOkHttpClient() {
        // Reading the field once into a local avoids a second volatile read and returns the same
        // instance that was null-checked.
        OkHttpClient client = sOkHttpClient;
        if (client == null) {
            synchronized (RxHttpManager.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = buildOkHttpClient();
                }
                client = sOkHttpClient;
            }
        }
        return client;
    }

    private static OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        List<Interceptor> interceptors = getConfiguredInterceptors();
        // Three cases fall back to the header interceptor: no configuration, a lookup that threw
        // (mapped to null below), and an empty list.
        if (interceptors == null || interceptors.isEmpty()) {
            //未配置时至少带上登录令牌等请求头
            builder.addInterceptor(new HeaderInterceptor());
        } else {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return builder.build();
    }

    /**
     * Latte.init(...).withInterceptor(...)配置的拦截器
     */
    static List<Interceptor> getConfiguredInterceptors() {
        try {
            // Any RuntimeException from this lookup is treated the same as having no interceptors
            // configured.
            return Latte.getConfiguration(ConfigKeys.INTERCEPTOR);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
