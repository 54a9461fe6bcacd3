/*
 * Clears local login state on logout, and does nothing unless LatteCache reports a logged-in user.
 * It wipes the clipboard, posts events so other screens drop user data, clears the cache,
 * prefetches one-key login again, and last logs out of the chat client.
 */
package com.fentenor.ec.sign;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.blankj.utilcode.util.LogUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.main.index.event.HiddenEnvelopeEvent;
import com.fentenor.ec.main.my.settings.event.DeleteAliasEvent;
import com.fentenor.ec.main.winli.WinliLogoutRefreshEvent;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;

public class LogoutUtil {

    public static void exit() {
        if (!LatteCache.isLogin()) {
           return;
        }

        //如果登出  则清除掉剪贴板的内容
        ClipboardManager clipboard = (ClipboardManager) Latte.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //空内容覆盖剪贴板
        ClipData clip = ClipData.newPlainText(null, "");
        // An empty plain-text clip with a null label replaces whatever was copied while logged in.
        clipboard.setPrimaryClip(clip);

        // The user id is read before LatteCache.clear runs, so the event carries the id of the
        // account being logged out.
        EventBusUtil.post(new DeleteAliasEvent(LatteCache.getUserId()));
        LatteCache.clear();
        //刷新首页
        EventBusUtil.post(new RefreshUserInfoEvent());
        EventBusUtil.post(new HiddenEnvelopeEvent(0));
        EventBusUtil.post(new WinliLogoutRefreshEvent());
        // Prefetches again with a 5000 ms timeout so the one-key page opens faster on the next
        // login; the result is only logged.
        JVerificationInterface.preLogin(Latte.getApplicationContext(), 5000, (i, s) -> Log.d("一键登录预取号", "[" + i + "]message=" + s));
        try {
            // Skips the chat logout when no chat session was logged in; any exception is caught
            // and printed, so the local logout above stands either way.
            if (!ChatClient.getInstance().isLoggedInBefore()) {
                return;
            }
            ChatClient.getInstance().logout(true, new Callback() {
                @Override
                public void onSuccess() {
                    LogUtils.d("退出成功：");
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.d("退出失败：" + s);
                }

                @Override
                public void onProgress(int i, String s) {
                    LogUtils.d("退出中：" + s);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
