/*
 * Redirects OkHttp requests to the addresses currently stored in LatteCache. A base_url_name
 * header chooses the live address for cloud_code and the API address for any other value. Without
 * the header, requests aimed at the configured API host go to the API address, and all others pass
 * unchanged.
 */
package com.fentenor.core.net.interceptors;

import android.text.TextUtils;

import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 切换请求的域名为LatteCache中保存的地址（调试时的环境切换即时生效）：
 * 1. 请求头 base_url_name 指定域名：cloud_code（量子云码鉴伪，部署在直播侧jxg服务）→ LatteCache.getApiLiveUrl()，
 * 其他名字 → LatteCache.getApiUrl()；该请求头不发给服务器
 * 2. 发往Latte配置的接口域名（withApiHost）的请求 → LatteCache.getApiUrl()
 * 其他完整地址（如发票文件地址）不变
 */
public class BaseUrlInterceptor implements Interceptor {

    public static final String HEADER_BASE_URL_NAME = "base_url_name";
    public static final String BASE_URL_CLOUD_CODE = "cloud_code";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String baseUrlName = request.header(HEADER_BASE_URL_NAME);
        String target = null;
        if (!TextUtils.isEmpty(baseUrlName)) {
            target = BASE_URL_CLOUD_CODE.equals(baseUrlName) ? LatteCache.getApiLiveUrl() : LatteCache.getApiUrl();
        } else if (isConfiguredApiHost(request.url())) {
            target = LatteCache.getApiUrl();
        }
        // The routing header is removed on every path, so it never reaches the server.
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_BASE_URL_NAME);
        HttpUrl targetUrl = target == null ? null : HttpUrl.parse(target);
        if (targetUrl != null) {
            // Only scheme, host and port are replaced; the request's path and query stay, and any
            // path in the target address is ignored. An unparseable target leaves the URL as it
            // was.
            HttpUrl newUrl = request.url().newBuilder()
                    .scheme(targetUrl.scheme())
                    .host(targetUrl.host())
                    .port(targetUrl.port())
                    .build();
            builder.url(newUrl);
        }
        return chain.proceed(builder.build());
    }

    private static boolean isConfiguredApiHost(HttpUrl url) {
        HttpUrl apiHost;
        try {
            String host = Latte.getConfiguration(ConfigKeys.API_HOST);
            apiHost = host == null ? null : HttpUrl.parse(host);
        } catch (RuntimeException e) {
            return false;
        }
        // Host and port must both match while scheme is not compared; HttpUrl fills in the default
        // port when none is written.
        return apiHost != null && apiHost.host().equals(url.host()) && apiHost.port() == url.port();
    }
}
