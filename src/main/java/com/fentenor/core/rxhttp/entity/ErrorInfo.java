/*
 * Turns a request failure into an error code and a user-facing message, and shows it as an error
 * toast. HTTP status errors have their body parsed with fastjson: a non-empty error_description
 * wins. Otherwise the body is read as a Response<String>, its msg is used, and codes 401 or 412
 * post a ReLoginEvent. Gson syntax errors get a fixed text, ParseException supplies code and
 * message, and other throwables give their own message.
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
public class ErrorInfo {
    public int errorCode;//错误码
    public String errorMsg;//提示信息
    public Throwable throwable;

    public ErrorInfo(Throwable throwable) {
        String detailMessage;
        this.throwable = throwable;
        //转换异常里的错误信息
        String handleNetworkException = ExceptionHelper.handleNetworkException(throwable);
        if (throwable instanceof HttpStatusCodeException) {
            String msg = throwable.getLocalizedMessage();

            String result = ((HttpStatusCodeException) throwable).getResult();
            JSONObject jsonObject;
            // A body that is not JSON is caught and yields null, which sends control to the
            // Response branch.
            try {
                jsonObject = JSON.parseObject(result);
            } catch (RuntimeException e) {
                jsonObject = null;
            }
            /**
             * 登录错误处理
             */
            if (jsonObject != null && jsonObject.containsKey("error_description")) {
                String descripotion = jsonObject.getString("error_description");
                if (!TextUtils.isEmpty(descripotion))
                    msg = descripotion;
            } else {
                Response<String> response;
                try {
                    response = JSON.parseObject(result, new TypeReference<Response<String>>() {
                    });
                } catch (RuntimeException e) {
                    response = null;
                }
                // Example: body {"code":412,"msg":"x"} sets msg to "x" and posts a ReLoginEvent.
                // An unparseable body falls back to the ExceptionHelper text, and if that is empty
                // the exception's localized message stays.
                String responseMsg = response != null ? response.msg : handleNetworkException;
                if (!TextUtils.isEmpty(responseMsg))
                    msg = responseMsg;
                // Runs only when no error_description was found, so those bodies never trigger a
                // re-login.
                reLoginEvent(response);
            }
            detailMessage = msg;
        } else if (throwable instanceof JsonSyntaxException) {
            detailMessage = "数据解析失败,请稍后再试";
        } else if (throwable instanceof ParseException) {
            // The localized message is read as the numeric code, then the plain message, if any,
            // becomes the text; ResponseParser passes String.valueOf(code) and msg.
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
     * 401 uses a fixed prompt, 412 forwards the server message, and other codes post nothing.
     */
    private void reLoginEvent(Response<String> response) {
        if (response != null) {
            if (response.code == 401) {
                //token过期，需重新登录
                EventBusUtil.post(new ReLoginEvent("您的登录已过期，请重新登录"));
            } else if (response.code == 412) {//412错误需重新登录
                EventBusUtil.post(new ReLoginEvent(response.msg));
            }
        }
    }

    /**
     * Each show overload toasts errorMsg when non-empty, else its fallback, and returns true.
     */
    public boolean show(Context context) {

        LatteToast.showError(context, TextUtils.isEmpty(errorMsg) ? throwable.getMessage() : errorMsg);
        return true;
    }

    public boolean show(Context context, String defaultErrorMsg) {

        LatteToast.showError(context, !TextUtils.isEmpty(errorMsg) ? errorMsg : defaultErrorMsg);
        return true;
    }

    public boolean show(Context context, int defaultErrorResId) {

        LatteToast.showError(context, TextUtils.isEmpty(errorMsg) ? StringUtils.getString(defaultErrorResId) : errorMsg);

        return true;
    }

}
