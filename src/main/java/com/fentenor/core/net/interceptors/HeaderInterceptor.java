/*
 * Adds the Blade-Auth login token header to outgoing requests when an access token is stored.
 */
package com.fentenor.core.net.interceptors;

import android.text.TextUtils;

import com.fentenor.core.app.LatteCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：登录后带上登录令牌 Blade-Auth: {token_type} {access_token}
 * （令牌类型为空时用bearer，与H5取令牌getToken()的格式一致）
 * 请求自己已带的同名请求头不覆盖
 */
public class HeaderInterceptor implements Interceptor {

    public static final String HEADER_TOKEN = "Blade-Auth";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = LatteCache.getAccessToken();
        // With no token, or when the request already set Blade-Auth itself, the request goes out
        // untouched.
        if (TextUtils.isEmpty(accessToken) || request.header(HEADER_TOKEN) != null) {
            return chain.proceed(request);
        }
        String tokenType = LatteCache.getTokenType();
        if (TextUtils.isEmpty(tokenType)) {
            tokenType = "bearer";
        }
        Request newRequest = request.newBuilder()
                .header(HEADER_TOKEN, tokenType + " " + accessToken)
                .build();
        return chain.proceed(newRequest);
    }
}
