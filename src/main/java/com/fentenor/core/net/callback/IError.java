package com.fentenor.core.net.callback;

/**
 * 服务器返回错误（HTTP状态码非2xx）
 * response 错误响应体；code 响应体中的code，没有时为HTTP状态码；msg 响应体中的msg，没有时为HTTP状态说明
 */
public interface IError {
    void onError(String response, int code, String msg);
}
