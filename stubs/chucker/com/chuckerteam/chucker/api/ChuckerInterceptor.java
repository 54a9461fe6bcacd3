/*
 * Only the method, URL, status or exception text of each call is kept; bodies and headers are not
 * stored, so maxContentLength (which caps stored bodies in Chucker) and the context have no effect
 * here.
 */
package com.chuckerteam.chucker.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Chucker's OkHttp interceptor (com.chuckerteam.chucker.api): passes every call on
 * unchanged and records its method, URL and status (or failure) in the collector.
 */
public class ChuckerInterceptor implements Interceptor {

    private final ChuckerCollector mCollector;
    private final long mMaxContentLength;

    public ChuckerInterceptor(Context context, ChuckerCollector collector, long maxContentLength) {
        mCollector = collector;
        mMaxContentLength = maxContentLength;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ChuckerCollector.Transaction transaction = mCollector == null ? null
                : mCollector.onRequestSent(request.method(), request.url().toString());
        try {
            Response response = chain.proceed(request);
            if (transaction != null) {
                transaction.responseCode = response.code();
            }
            return response;
        } catch (IOException e) {
            if (transaction != null) {
                transaction.error = e.toString();
            }
            throw e;
        }
    }
}
