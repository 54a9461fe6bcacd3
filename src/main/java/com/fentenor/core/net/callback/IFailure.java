/*
 * Callback for a request that got no response, such as a network error.
 */
package com.fentenor.core.net.callback;

/**
 * 请求失败（网络不通、超时等，没有收到响应）
 */
public interface IFailure {
    void onFailure();
}
