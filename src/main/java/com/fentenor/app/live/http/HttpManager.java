/*
 * Builds and caches Retrofit instances and hands out service proxies for the interfaces in this
 * package. getInstance lazily creates one shared manager. getService looks up the Retrofit stored
 * for the requested interface class. On a miss, buildRetrofit configures a new OkHttpClient with
 * timeouts and interceptors, stores the result and returns it. Each interface class gets its own
 * client, but all of them share the same base URL and settings.
 */
package com.fentenor.app.live.http;

import android.content.pm.ApplicationInfo;

import com.chuckerteam.chucker.api.ChuckerCollector;
import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.chuckerteam.chucker.api.RetentionManager;
import com.fentenor.app.live.TXYInit;
import com.fentenor.app.live.http.interceptor.GuestInterceptor;
import com.fentenor.app.live.http.interceptor.LiveStaticUrlInterceptor;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.net.interceptors.HeaderInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * reference to a partly constructed manager.
     */
    public static volatile HttpManager httpManager;
    /**
     * Being static final, this is read from LatteCache once, when the class initializes. Later
     * changes to that cached URL are not picked up.
     */
    private static final String BASE_URL = LatteCache.getApiLiveUrl();
    /**
     * The map is keyed by service interface class, and getService is the only method that reads
     * it. Access is serialized by getService being synchronized.
     */
    private HashMap<Class<?>, Retrofit> mServiceHashMap;

    public HttpManager() {
        mServiceHashMap = new HashMap<>();
    }

    public static HttpManager getInstance() {
        if (httpManager == null) {
            synchronized (HttpManager.class) {
                if (httpManager == null) {
                    httpManager = new HttpManager();
                }
            }
        }
        return httpManager;
    }

    /**
     * The Retrofit and its client are reused, but retrofit.create returns a new proxy on every
     * call. Synchronization stops two threads from building two clients for the same class.
     */
    public synchronized <T> T getService(Class<T> clz) {
        Retrofit retrofit = mServiceHashMap.get(clz);
        if (retrofit == null) {
            retrofit = buildRetrofit(clz);
        }
        return retrofit.create(clz);
    }

    private Retrofit buildRetrofit(Class<?> clz) {
        // Here false is Chucker's showNotification flag, and captured calls are kept for one hour.
        // The 120000L passed below is the content length limit for what Chucker records.
        ChuckerCollector chuckerCollector = new ChuckerCollector(TXYInit.mApp, false, RetentionManager.Period.ONE_HOUR);
        // 把Chucker当做一个普通的 Interceptor 加到 OkHttp 的 Interceptor List中就可以拦截网络请求了
        ChuckerInterceptor chuckerInterceptor = new ChuckerInterceptor(TXYInit.mApp, chuckerCollector, 120000L);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // In debuggable builds BODY logs headers and full request and response bodies for every call.
        boolean debuggable = (TXYInit.mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // In non-debuggable builds NONE turns this interceptor into a pass-through.
        loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Application interceptors run in the order they are added. So logging and Chucker see the
        // request after LiveStaticUrlInterceptor and GuestInterceptor have handled it, but before
        // any change HeaderInterceptor makes.
        OkHttpClient client = new OkHttpClient.Builder()
                //失败重连
                .retryOnConnectionFailure(true)
                //连接超时时间
                .connectTimeout(15, TimeUnit.SECONDS)
                //读取超时时间
                .readTimeout(45, TimeUnit.SECONDS)
                //写入网络时间
                .writeTimeout(55, TimeUnit.SECONDS)
                //拦截器
                .addInterceptor(new LiveStaticUrlInterceptor())     //直播首页静态 JSON 地址
                .addInterceptor(new GuestInterceptor())     //设置游客token
                .addInterceptor(loggingInterceptor)
                .addInterceptor(chuckerInterceptor)
                .addInterceptor(new HeaderInterceptor())
                .build();

        // RxJava2CallAdapterFactory.create() yields synchronous Observables: the HTTP call runs on
        // whatever thread subscribes. Callers must therefore pick a background scheduler
        // themselves.
        Retrofit retrofit = new Retrofit.Builder()
                //设置服务器路径
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // 配合RxJava 使用
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The map is only filled here, so a class whose build throws is retried on its next
        // getService call.
        mServiceHashMap.put(clz, retrofit);
        return retrofit;
    }
}
