/*
 * Routes a finished Retrofit String call to ISuccess, IError or IFailure, then closes the loading
 * dialog if one was shown. For non-2xx responses it reads the error body once and lets a JSON
 * object's code and msg fields override the HTTP status code and message.
 */
package com.fentenor.core.net.callback;

import android.text.TextUtils;

import com.fentenor.core.ui.loader.DialogLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit回调分发到ISuccess / IError / IFailure，结束时关闭加载框
 */
public final class RequestCallbacks implements Callback<String> {

    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFailure FAILURE;
    private final boolean HAS_LOADER;

    public RequestCallbacks(ISuccess success, IError error, IFailure failure, boolean hasLoader) {
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAILURE = failure;
        this.HAS_LOADER = hasLoader;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            if (response.isSuccessful()) {
                if (call.isExecuted() && SUCCESS != null) {
                    String body = response.body();
                    // A missing body is passed as an empty string, so success handlers never get
                    // null.
                    SUCCESS.onSuccess(body == null ? "" : body);
                }
            } else if (ERROR != null) {
                String errorBody = readErrorBody(response.errorBody());
                int code = response.code();
                String msg = response.message();
                //错误响应体是 {code, msg} 信封时，取其中的code和msg
                JsonObject envelope = parseObject(errorBody);
                if (envelope != null) {
                    JsonElement codeElement = envelope.get("code");
                    // Only a numeric code replaces the status; a string code such as "1001" is
                    // ignored.
                    if (codeElement != null && codeElement.isJsonPrimitive() && codeElement.getAsJsonPrimitive().isNumber()) {
                        code = codeElement.getAsInt();
                    }
                    JsonElement msgElement = envelope.get("msg");
                    // An empty msg string keeps the HTTP message.
                    if (msgElement != null && msgElement.isJsonPrimitive() && !TextUtils.isEmpty(msgElement.getAsString())) {
                        msg = msgElement.getAsString();
                    }
                }
                ERROR.onError(errorBody, code, msg);
            }
        } finally {
            // In finally so the dialog closes even when a callback throws.
            stopLoading();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            if (FAILURE != null) {
                FAILURE.onFailure();
            }
        } finally {
            stopLoading();
        }
    }

    private void stopLoading() {
        if (HAS_LOADER) {
            DialogLoader.stopLoading();
        }
    }

    private static String readErrorBody(ResponseBody body) {
        if (body == null) return "";
        try {
            // An OkHttp response body can be read only once, and closing it releases the
            // connection; a read failure yields an empty string.
            return body.string();
        } catch (IOException e) {
            return "";
        } finally {
            body.close();
        }
    }

    private static JsonObject parseObject(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
