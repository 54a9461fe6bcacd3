/*
 * Maps a failed network call to a user-facing Chinese message by testing the exception type in a
 * fixed order. It returns null for any other exception, so callers need their own fallback text.
 * Only the unknown-host branch checks device connectivity, which picks between two messages.
 */
package com.fentenor.core.rxhttp;

import com.blankj.utilcode.util.NetworkUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rxhttp.wrapper.exception.HttpStatusCodeException;

/**
 * 网络异常转换为提示文字
 */
public class ExceptionHelper {

    /**
     * 网络类异常和HTTP状态码异常的提示文字，其他异常返回null
     */
    public static String handleNetworkException(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            //域名解析失败，多数是没有网络
            return isNetworkConnected() ? "网络连接不可用，请稍后再试" : "当前无网络，请检查你的网络设置";
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
            return "连接超时，请稍后再试";
        } else if (throwable instanceof ConnectException) {
            return "网络不给力，请稍后再试";
        } else if (throwable instanceof HttpStatusCodeException) {
            int code = ((HttpStatusCodeException) throwable).getStatusCode();
            // 404 has its own message, and every code of 500 or above shares one. Any other
            // status, for example 403, falls through to "请求失败（403）".
            if (code == 404) {
                return "请求的接口不存在";
            } else if (code >= 500) {
                return "服务器开小差了，请稍后再试";
            }
            return "请求失败（" + code + "）";
        }
        return null;
    }

    private static boolean isNetworkConnected() {
        // Any RuntimeException from the connectivity check counts as connected. That selects the
        // "unavailable, try later" text rather than "no network".
        try {
            return NetworkUtils.isConnected();
        } catch (RuntimeException e) {
            // 未初始化Utils等情况，按有网络处理
            return true;
        }
    }
}
