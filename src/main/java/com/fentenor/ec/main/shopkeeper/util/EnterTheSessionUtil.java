/*
 * Shows a loading dialog, makes sure the helpdesk chat client is logged in, and then opens the
 * customer service chat screen. startEnterTheSession shows the loader and hands off to loginIM.
 * loginIM reuses an existing session or logs in with the cached phone number, then calls
 * tpyeLogin. tpyeLogin picks a goLogin overload by tag: 1 opens the chat plainly, and 2 also
 * passes the json string. Closing the loader goes through stopLoading, which posts the work to the
 * activity's UI thread.
 */
package com.fentenor.ec.main.shopkeeper.util;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.loader.LoaderStyle;

public class EnterTheSessionUtil {

    public void startEnterTheSession(BaseActivty activity, int tag, String json) {

        DialogLoader.showLoading(activity, LoaderStyle.Wave.name());

        loginIM(activity, tag, json);
    }

    /**
     * 先登录Im
     */
    private void loginIM(BaseActivty activity, int tag, String json) {
        // An existing session skips the network login and goes straight to opening the chat.
        if (ChatClient.getInstance().isLoggedInBefore()) {//登录过
            tpyeLogin(tag,activity,json);
        } else if(!StringUtils.isEmpty(LatteCache.getPhone())){//未登录
            // The user name is the cached phone and the password is the fixed prefix plus that
            // phone, the same pair that HXRegisteredUtil registers.
            ChatClient.getInstance().login(LatteCache.getPhone(), "jxg"+ LatteCache.getPhone(), new Callback() {
                @Override
                public void onSuccess() {
                    tpyeLogin(tag,activity,json);
                }

                @Override
                public void onError(int code, String error) {
                    // UI work from this callback is posted with runOnUiThread rather than run
                    // directly.
                    stopLoading(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LatteToast.showCenterLong("登录失败：" + error);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                    stopLoading(activity);
                }
            });
        }else{
            // This branch runs on the caller's thread, so the loader is stopped directly.
            DialogLoader.stopLoading();
            LatteToast.showCenterLong("手机号码为空");
        }
    }

    /**
     * 登陆判断
     */
    private void tpyeLogin(int tag, BaseActivty activity, String json) {
        // Any tag other than 1 or 2 opens nothing.
        switch (tag) {
            case 1:
                goLogin(activity);
                break;
            case 2:
                goLogin(activity, json);
                break;
        }

    }

    /**
     * 进入客服
     */
    private void goLogin(Activity activity) {
        stopLoading(activity);
        activity.startActivity(new IntentBuilder(activity)
                .setTargetClass(ChatActivity.class)
                .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                .build());
    }

    /**
     * 进入客服
     */
    private void goLogin(Activity activity,String json) {
        stopLoading(activity);
        Bundle bundle = new Bundle();
        // The json string travels in the Bundle under the key "json".
        bundle.putString("json", json);
        activity.startActivity(new IntentBuilder(activity)
                .setTargetClass(ChatActivity.class).setBundle(bundle)
                .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                .build());
    }

    /**
     * Posting to the UI thread lets the login callbacks use this too.
     */
    private void stopLoading(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogLoader.stopLoading();
            }
        });
    }
}
