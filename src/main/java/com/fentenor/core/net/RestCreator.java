/*
 * Lazily creates one shared OkHttpClient, Retrofit instance and RestService, each in its own
 * holder class so it is built on first use and only once. Timeouts, interceptors and the base URL
 * are fixed when the holders first load; later configuration changes are not seen.
 */
package com.fentenor.core.net;

import android.os.Handler;
import android.os.Looper;

import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建Retrofit和RestService（单例）
 * 基础地址和拦截器来自Latte的配置（withApiHost / withInterceptor）
 */
public final class RestCreator {

    private static final int TIME_OUT = 60;
    /**
     * Retrofit callbacks are posted to the main looper, so ISuccess, IError and IFailure run on
     * the UI thread.
     */
    private static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private static final class OkHttpHolder {
        private static final OkHttpClient OK_HTTP_CLIENT = buildClient();

        private static OkHttpClient buildClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
            // Read once when the client is first built; a missing entry or failing lookup leaves
            // the client with no added interceptors.
            List<Interceptor> interceptors = getConfiguration(ConfigKeys.INTERCEPTOR);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            return builder.build();
        }
    }

    private static final class RetrofitHolder {
        private static final Retrofit RETROFIT_CLIENT = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(OkHttpHolder.OK_HTTP_CLIENT)
                //回调在主线程执行
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        private static String getBaseUrl() {
            String host = getConfiguration(ConfigKeys.API_HOST);
            if (host == null || host.isEmpty()) {
                host = LatteCache.getApiUrl();
            }
            // Retrofit rejects a base URL without a trailing slash, so one is appended when
            // missing.
            return host.endsWith("/") ? host : host + "/";
        }
    }

    private static final class RestServiceHolder {
        private static final RestService REST_SERVICE = RetrofitHolder.RETROFIT_CLIENT.create(RestService.class);
    }

    public static RestService getRestService() {
        return RestServiceHolder.REST_SERVICE;
    }

    private static <T> T getConfiguration(ConfigKeys key) {
        try {
            // Any runtime exception from the configuration lookup counts as an absent value and
            // yields null.
            return Latte.getConfiguration(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
