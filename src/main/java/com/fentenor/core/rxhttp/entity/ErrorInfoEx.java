/*
 * Maps failures to messages the same way as ErrorInfo, but error bodies are read as
 * ResponseEx<String>, whose text field is message. Both fastjson parses share one try, so if
 * either parse throws, the envelope checks and re-login events are skipped entirely. A non-empty
 * error_description still takes precedence, and codes 401 or 412 post a ReLoginEvent. JSON syntax
 * errors, ParseException and other throwables are handled as in ErrorInfo.
 */
package com.fentenor.core.rxhttp.entity;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.event.ReLoginEvent;
import com.fentenor.core.rxhttp.ExceptionHelper;
import com.fentenor.core.util.eventbus.EventBusUtil;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

/**
 * 统一网络异常处理
 *
 */
public class ErrorInfoEx {
    public int errorCode;//错误码
    public String errorMsg;//提示信息
    public Throwable throwable;

    public ErrorInfoEx(Throwable throwable) {
        String detailMessage;
        this.throwable = throwable;
        //转换异常里的错误信息
        String handleNetworkException = ExceptionHelper.handleNetworkException(throwable);
        if (throwable instanceof HttpStatusCodeException) {
            String msg = throwable.getLocalizedMessage();

            String result = ((HttpStatusCodeException) throwable).getResult();
            try {
                // A null from this parse falls through to the ResponseEx branch.
                JSONObject jsonObject = JSON.parseObject(result);
                /**
                 * 登录错误处理
                 */
                if (jsonObject != null && jsonObject.containsKey("error_description")) {
                    String descripotion = jsonObject.getString("error_description");
                    if (!TextUtils.isEmpty(descripotion))
                        msg = descripotion;
                } else {
                    ResponseEx<String> response = JSON.parseObject(result, new TypeReference<ResponseEx<String>>() {
                    });
                    // Example: {"code":401,"message":"expired"} sets msg to "expired", but the
                    // posted ReLoginEvent carries the fixed expiry prompt instead.
                    String responseMsg = response != null ? response.message : handleNetworkException;
                    if (!TextUtils.isEmpty(responseMsg))
                        msg = responseMsg;
                    // Only reached when the body lacks error_description.
                    reLoginEvent(response);
                }
            } catch (RuntimeException e) {
                // A body that is not a JSON object falls back to the ExceptionHelper text.
                if (!TextUtils.isEmpty(handleNetworkException))
                    msg = handleNetworkException;
            }
            detailMessage = msg;
        } else if (throwable instanceof JsonSyntaxException) {
            detailMessage = "数据解析失败,请稍后再试";
        } else if (throwable instanceof ParseException) {
            // The localized message is parsed as the numeric code and the plain message is kept as
            // text; ResponseParserEx passes String.valueOf(code) and message.
            detailMessage = throwable.getLocalizedMessage();
            if (!TextUtils.isEmpty(detailMessage))
                errorCode = Integer.parseInt(detailMessage);
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message))
                detailMessage = message;
        } else {
            detailMessage = throwable.getMessage();
        }
        errorMsg = detailMessage;
    }

    /**
     * 401 posts a fixed prompt, 412 forwards the server message, and other codes post nothing.
     */
    private void reLoginEvent(ResponseEx<String> response) {
        if (response != null) {
            if (response.code == 401) {
                //token过期，需重新登录
                EventBusUtil.post(new ReLoginEvent("您的登录已过期，请重新登录"));
            } else if (response.code == 412) {//412错误需重新登录
                EventBusUtil.post(new ReLoginEvent(response.message));
            }
        }
    }

    /**
     * Toasts errorMsg, falling back to the throwable's message when it is empty.
     */
    public boolean show(Context context) {

        LatteToast.showError(context, TextUtils.isEmpty(errorMsg) ? throwable.getMessage() : errorMsg);
        return true;
    }

    public boolean show(Context context, String defaultErrorMsg) {

        // Uses the caller's default text when errorMsg is empty.
        LatteToast.showError(context, !TextUtils.isEmpty(errorMsg) ? errorMsg : defaultErrorMsg);
        return true;
    }

    public boolean show(Context context, int defaultErrorResId) {

        // The resource id is resolved to text through StringUtils.
        LatteToast.showError(context, TextUtils.isEmpty(errorMsg) ? StringUtils.getString(defaultErrorResId) : errorMsg);

        return true;
    }

}
