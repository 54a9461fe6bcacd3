/*
 * Callback for a 2xx response, receiving the body as text.
 */
package com.fentenor.core.net.callback;

/**
 * 请求成功（HTTP 2xx），response为响应体
 */
public interface ISuccess {
    void onSuccess(String response);
}
