/*
 * Turns failures from RxJava streams into user-facing text and shows it as a centred long toast.
 * Subclasses inherit empty onSubscribe and onComplete and supply onNext themselves. onError calls
 * the static getErrorText, which checks for TXYErrorApi codes first, then ApiException, then
 * Retrofit HttpException, and passes anything else to getThrowableMessage. Both static methods can
 * also be called directly to get the text without showing a toast.
 */
package com.fentenor.app.live.util;

import android.net.ParseException;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonParseException;
import com.fentenor.app.live.bean.ApiException;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.core.app.LatteToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class LiveSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    // 针对错误的通用处理：解析Throwable
    @Override
    public void onError(Throwable e) {
        LatteToast.showCenterLong(getErrorText(e));
    }


    /**
     * The order of the instanceof checks decides which message wins. Code 10009 maps to an empty
     * string, and unlisted codes fall back to the exception's localized message. Every TXYErrorApi
     * code is logged, whatever message it maps to.
     */
    public static String getErrorText(Throwable e) {
        String errorMsg = "";

        if (e instanceof TXYErrorApi) {
            TXYErrorApi apiException = (TXYErrorApi)e;
            if (apiException.code == 10025) {
                errorMsg = "欢迎进入直播间";
            } else if (apiException.code == 10009) {
                errorMsg = "";
            } else if (apiException.code == 10021) {
                errorMsg = "欢迎进入直播间";
            } else if (apiException.code == 20012) {
                errorMsg = "你已被禁言";
            } else if (apiException.code == 10036) {
                errorMsg = "音视频聊天室创建数量超过了限制";
            } else if (apiException.code == 10016) {
                errorMsg = "后台拒绝本次操作";
            } else if (apiException.code == 10015) {
                errorMsg = "群组不存在";
            } else if (apiException.code == 10010) {
                errorMsg = "群组不存在";
            } else {
                errorMsg = e.getLocalizedMessage();
            }

            LogUtils.e("TXYErrorApi code:" + apiException.code);
        } else if (e instanceof ApiException) {
            errorMsg = ( (ApiException) e).getMessage();
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // A 401 response gets a fixed login-required message. Other statuses use the HTTP
            // reason phrase from message().
            if (exception.code() == 401) {
                errorMsg = "登录才能进入";
            } else {
                errorMsg = exception.message();
            }
        } else {
            errorMsg = getThrowableMessage(e);
        }

        return errorMsg;
    }

    /**
     * Maps 500, 404, 403 and 307 to fixed messages and any other status to the reason phrase.
     * Within this class it is called from getThrowableMessage.
     */
    private static String convertStatusCode(HttpException httpException) {
        String msg = "";
        if (httpException.code() == 500) {
            msg = "服务器发生错误";
        } else if (httpException.code() == 404) {
            msg = "请求地址不存在";
        } else if (httpException.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (httpException.code() == 307) {
            msg = "请求被重定向到其他界面";
        } else {
            msg = httpException.message();
        }
        return msg;
    }

    /**
     * Specific exception types are checked before the live connectivity state, so an unrecognised
     * error while offline reports a network failure instead of its own text. When the device is
     * connected, the cause's localized message is preferred over the exception's own.
     */
    public static String getThrowableMessage(Throwable e) {
        String msg;
        if ( e instanceof UnknownHostException) {
            msg = "网络不可用";
        } else if ( e instanceof SocketTimeoutException) {
            msg = "请求网络超时";
        } else if ( e instanceof HttpException) {
            msg = convertStatusCode((HttpException) e);
        } else if ( e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException) {
            msg = "数据解析错误";
        } else if (!NetworkUtils.isConnected()) {
            msg = "网络连接失败，请检查你的网络设置";
        } else if ( e.getCause() != null) {
            msg = e.getCause().getLocalizedMessage();
        } else {
            msg = e.getLocalizedMessage();
        }
        return msg;
    }


    @Override
    public void onComplete() {

    }
}
