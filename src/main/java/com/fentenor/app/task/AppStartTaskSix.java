/*
 * Startup task run off the main thread that refreshes the login token. Nothing happens when the
 * user isn't logged in. The request posts the cached refresh token with a Basic authorization
 * header. On success it stores the new access token, token type, refresh token and current time. A
 * response with no access token logs the user out. Errors and request failures are only logged and
 * leave the cached tokens unchanged.
 */
package com.fentenor.app.task;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.sign.LogoutUtil;
import com.fentenor.ec.sign.bean.LoginInfoBean;
import com.wxy.appstartfaster.task.AppStartTask;

import java.io.UnsupportedEncodingException;

public class AppStartTaskSix extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }

    @Override
    public void run() {
        refreshToken();
    }


    private void refreshToken() {
        // Skips the request entirely when not logged in, so there is no refresh token to send.
        if (!LatteCache.isLogin()) return;
        try {
            // The Basic header is the Base64 of "client:secret". NO_WRAP keeps the encoder from
            // appending a newline inside the header value.
            RestClient.builder()
                    .url("/blade-auth/oauth/token")
                    .headers("Authorization", "Basic " + Base64.encodeToString("android:YOUR_CLIENT_SECRET".getBytes("UTF-8"), Base64.NO_WRAP))
                    .params("grant_type", "refresh_token")
                    .params("scope", "all")
                    .params("refresh_token", LatteCache.getRefreshToken())
                    .success(s -> {
                        LoginInfoBean bean = JSON.parseObject(s, LoginInfoBean.class);
                        // A body that doesn't parse, or has an empty access_token, is treated as
                        // an invalid session and logs out.
                        if (bean == null || StringUtils.isEmpty(bean.access_token)) {
                            //退出登录
                            LogoutUtil.exit();
                            return;
                        }
                        LatteCache.saveAccessToken(bean.access_token);
                        LatteCache.saveTokenType(bean.token_type);
                        LatteCache.saveRefreshToken(bean.refresh_token);
                        // Saves the current time so later code can tell how old the stored token
                        // is.
                        LatteCache.saveTokenTimeMillis(TimeUtils.getNowMills());
                        LogUtils.d("刷新token成功");
                    })
                    .error((code, msg, s1) -> {
                        // Server errors are only logged; the user stays logged in with the old
                        // tokens.
                        LogUtils.d(code + "---" + msg);
                    })
                    .failure(() -> {
                        LogUtils.d("请求失败");
                    })
                    .build()
                    .post();
        } catch (UnsupportedEncodingException e) {
            // getBytes("UTF-8") declares this checked exception, but UTF-8 is always supported on
            // Java.
            e.printStackTrace();
        }

    }
}
