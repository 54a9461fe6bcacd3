/*
 * Rewrites guest-only request URLs for users who are logged in. A request qualifies only when
 * LatteCache holds a non-empty access token and the request has at least one "guest" header. For
 * such a request the header is dropped and "_guest" is stripped from the last path segment. Any
 * other request goes on unchanged, so a guest request made without a token keeps its header.
 */
package com.fentenor.app.live.http.interceptor;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <pre>
 * 访客拦截器，用于存在访客路径解析
 * </pre>
 */
public class GuestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        //判断是否登录
        if (!StringUtils.isEmpty(LatteCache.getAccessToken())) {
            // Any value of the header counts, because only the presence of the "guest" header is
            // tested.
            if (CollectionUtils.isNotEmpty(request.headers("guest"))) {
                builder.removeHeader("guest");
                HttpUrl httpUrl = request.url();
                List<String> pathSegments = httpUrl.pathSegments();
                HttpUrl.Builder url = httpUrl.newBuilder();
                if (CollectionUtils.isNotEmpty(pathSegments)) {
                    int index = pathSegments.size() - 1;
                    // The last segment "list_guest" becomes "list"; replace strips every
                    // occurrence of "_guest" in that segment, not just a suffix.
                    String path = pathSegments.get(index).replace("_guest", "");
                    url.setPathSegment(index, path);
                }
                // The builder was created from the original request and already lacks the header,
                // so only the URL is swapped in here.
                request = builder.url(url.build()).build();
            }
        }
        return chain.proceed(request);
    }
}
