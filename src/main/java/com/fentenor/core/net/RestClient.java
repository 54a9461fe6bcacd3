/*
 * Describes one Retrofit request, built by RestClientBuilder and sent by get, post, put, delete or
 * upload. Each send resolves the URL, drops null-valued params and headers, and picks the
 * RestService method by HTTP method and by whether headers were set. It can show the loading
 * dialog, then enqueues the call with RequestCallbacks, which routes the result to the success,
 * error or failure callback and closes the dialog. post and put switch to their raw variants when
 * a raw body was set.
 */
package com.fentenor.core.net;

import android.content.Context;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.net.callback.IError;
import com.fentenor.core.net.callback.IFailure;
import com.fentenor.core.net.callback.ISuccess;
import com.fentenor.core.net.callback.RequestCallbacks;
import com.fentenor.core.ui.loader.DialogLoader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 网络请求：RestClient.builder().url(..).params(..).success(..).error(..).failure(..).build().post()
 * 相对地址拼接LatteCache中的接口地址（请求时读取，切换环境即时生效）
 */
public final class RestClient {

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final Map<String, Object> HEADERS;
    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFailure FAILURE;
    private final RequestBody BODY;
    private final File FILE;
    private final Context CONTEXT;

    RestClient(String url,
               Map<String, Object> params,
               Map<String, Object> headers,
               ISuccess success,
               IError error,
               IFailure failure,
               RequestBody body,
               File file,
               Context context) {
        this.URL = url;
        this.PARAMS = params;
        this.HEADERS = headers;
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAILURE = failure;
        this.BODY = body;
        this.FILE = file;
        this.CONTEXT = context;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * Runs on every send, so each call reads the API address current at that moment.
     */
    private void request(HttpMethod method) {
        final RestService service = RestCreator.getRestService();
        final String url = getUrl();
        // RestService的参数是WeakHashMap，键由PARAMS/HEADERS强引用，请求发出前不会被回收
        final WeakHashMap<String, Object> params = withoutNullValues(PARAMS);
        final WeakHashMap<String, Object> headers = withoutNullValues(HEADERS);
        // Decided from HEADERS rather than the filtered map, so headers set only to null still
        // pick the header overload, with an empty map.
        final boolean hasHeaders = !HEADERS.isEmpty();
        Call<String> call;

        switch (method) {
            case GET:
                call = hasHeaders ? service.get(headers, url, params) : service.get(url, params);
                break;
            case POST:
                call = hasHeaders ? service.post(headers, url, params) : service.post(url, params);
                break;
            case POST_RAW:
                call = hasHeaders ? service.postRaw(headers, url, BODY) : service.postRaw(url, BODY);
                break;
            case PUT:
                call = hasHeaders ? service.put(headers, url, params) : service.put(url, params);
                break;
            case PUT_RAW:
                call = hasHeaders ? service.putRaw(headers, url, BODY) : service.putRaw(url, BODY);
                break;
            case DELETE:
                call = hasHeaders ? service.delete(headers, url, params) : service.delete(url, params);
                break;
            case UPLOAD:
                // Params go into the multipart parts here, so the filtered params map is not used
                // for uploads.
                call = hasHeaders ? service.upload(headers, url, getParts()) : service.upload(url, getParts());
                break;
            default:
                throw new IllegalArgumentException("Unsupported method " + method);
        }

        // The loader flag passed to RequestCallbacks matches this check, so the dialog is closed
        // only when it was opened.
        if (CONTEXT != null) {
            DialogLoader.showLoading(CONTEXT);
        }
        call.enqueue(new RequestCallbacks(SUCCESS, ERROR, FAILURE, CONTEXT != null));
    }

    /**
     * Retrofit不接受值为null的参数，去掉这些键
     */
    private static WeakHashMap<String, Object> withoutNullValues(Map<String, Object> map) {
        final WeakHashMap<String, Object> result = new WeakHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * 完整地址原样使用，相对地址拼接LatteCache.getApiUrl()
     */
    String getUrl() {
        // A missing url fails here, before any dialog is shown or call is made.
        if (URL == null) {
            throw new IllegalStateException("url is null");
        }
        if (URL.startsWith("http://") || URL.startsWith("https://")) {
            return URL;
        }
        // Read on each call; one trailing slash is trimmed and one added before relative paths,
        // e.g. a host ending "api/" with url "login" or "/login" both give "...api/login".
        String host = LatteCache.getApiUrl();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return URL.startsWith("/") ? host + URL : host + "/" + URL;
    }

    /**
     * 上传：文件为file，其他参数为表单字段
     */
    private List<MultipartBody.Part> getParts() {
        final List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, Object> entry : PARAMS.entrySet()) {
            if (entry.getValue() != null) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        if (FILE != null) {
            // The MIME type is guessed from the file name alone, with application/octet-stream as
            // fallback; only one file is sent, always under the part name "file".
            final String type = URLConnection.guessContentTypeFromName(FILE.getName());
            final RequestBody requestBody = RequestBody.create(
                    MediaType.parse(type != null ? type : "application/octet-stream"), FILE);
            parts.add(MultipartBody.Part.createFormData("file", FILE.getName(), requestBody));
        }
        return parts;
    }

    public final void get() {
        request(HttpMethod.GET);
    }

    /**
     * 有raw请求体时发送请求体，否则为表单
     */
    public final void post() {
        request(BODY == null ? HttpMethod.POST : HttpMethod.POST_RAW);
    }

    public final void put() {
        request(BODY == null ? HttpMethod.PUT : HttpMethod.PUT_RAW);
    }

    public final void delete() {
        request(HttpMethod.DELETE);
    }

    public final void upload() {
        request(HttpMethod.UPLOAD);
    }
}
