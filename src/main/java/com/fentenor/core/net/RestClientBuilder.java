/*
 * Gathers the URL, params, headers, a raw JSON body, an upload file, the three callbacks and an
 * optional loader context, then hands them all to a new RestClient. It is created only through
 * RestClient.builder(), since the constructor is package-private.
 */
package com.fentenor.core.net;

import android.content.Context;

import com.fentenor.core.net.callback.IError;
import com.fentenor.core.net.callback.IFailure;
import com.fentenor.core.net.callback.ISuccess;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * RestClient的构建者
 */
public final class RestClientBuilder {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    /**
     * Params stay in the order they were added and a repeated key replaces the earlier value; null
     * values are accepted here and dropped when the request is sent.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private final Map<String, Object> mHeaders = new LinkedHashMap<>();
    private String mUrl = null;
    private ISuccess mSuccess = null;
    private IError mError = null;
    private IFailure mFailure = null;
    private RequestBody mBody = null;
    private File mFile = null;
    private Context mContext = null;

    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder params(Map<String, ?> params) {
        // A null map is ignored rather than failing.
        if (params != null) {
            this.mParams.putAll(params);
        }
        return this;
    }

    public final RestClientBuilder params(String key, Object value) {
        this.mParams.put(key, value);
        return this;
    }

    public final RestClientBuilder headers(Map<String, ?> headers) {
        if (headers != null) {
            this.mHeaders.putAll(headers);
        }
        return this;
    }

    public final RestClientBuilder headers(String key, String value) {
        this.mHeaders.put(key, value);
        return this;
    }

    /**
     * 请求体为原始Json字符串
     */
    public final RestClientBuilder raw(String raw) {
        // Setting a raw body makes post() and put() send it instead of the params; a later call
        // replaces the earlier body.
        this.mBody = RequestBody.create(JSON, raw);
        return this;
    }

    public final RestClientBuilder file(File file) {
        this.mFile = file;
        return this;
    }

    /**
     * 上传本地路径上的文件
     */
    public final RestClientBuilder file(String file) {
        // The path is wrapped as given; nothing checks that the file exists before upload.
        this.mFile = new File(file);
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    /**
     * 请求期间显示加载框
     */
    public final RestClientBuilder loader(Context context) {
        this.mContext = context;
        return this;
    }

    public final RestClient build() {
        // The param and header maps are passed as they are, so building twice shares them, and
        // later builder changes reach clients already built.
        return new RestClient(mUrl, mParams, mHeaders, mSuccess, mError, mFailure, mBody, mFile, mContext);
    }
}
