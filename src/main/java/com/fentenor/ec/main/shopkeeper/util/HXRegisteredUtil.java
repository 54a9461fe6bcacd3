/*
 * Registers the cached phone number as a helpdesk chat account, using the prefix-plus-phone
 * password that EnterTheSessionUtil later logs in with. Without a cached phone it does nothing.
 * Success, error and progress are only written to the log, and the caller gets no result.
 */
package com.fentenor.ec.main.shopkeeper.util;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.fentenor.core.app.LatteCache;

//注册环信ID
public class HXRegisteredUtil {

    public static void registHXid(){
        String phone = LatteCache.getPhone();
        if(!StringUtils.isEmpty(phone)){
            ChatClient.getInstance().register(phone, "jxg" + phone, new Callback() {
                @Override
                public void onSuccess() {
                    LogUtils.e("onSuccess注册成功:");
                }

                @Override
                public void onError(int code, String error) {
                    LogUtils.e("onError:" + code + "  " + error);
                }

                @Override
                public void onProgress(int progress, String status) {
                    LogUtils.e("status:");
                }
            });

        }
    }
}
