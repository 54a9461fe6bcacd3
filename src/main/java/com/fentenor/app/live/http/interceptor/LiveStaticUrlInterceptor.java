/*
 * Rewrites requests on their way through the OkHttp chain. Both URLs are parsed on every request,
 * so a change in LatteCache applies to the next call.
 */
package com.fentenor.app.live.http.interceptor;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.AppUrl;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 * 直播首页静态 JSON 地址拦截器：LiveHomeService 中写死的静态 JSON 地址（AppUrl.LIVE_STATIC_URL）
 * 换成 LatteCache.getLiveStaticUrl() 的协议、域名和端口，路径与参数不变
 * </pre>
 */
public class LiveStaticUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // HttpUrl.get throws IllegalArgumentException if either configured URL cannot be parsed.
        HttpUrl coded = HttpUrl.get(AppUrl.LIVE_STATIC_URL);
        HttpUrl url = request.url();
        // Only the host is compared, so any scheme, port or path on that host is redirected.
        if (url.host().equals(coded.host())) {
            HttpUrl target = HttpUrl.get(LatteCache.getLiveStaticUrl());
            request = request.newBuilder()
                    .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
