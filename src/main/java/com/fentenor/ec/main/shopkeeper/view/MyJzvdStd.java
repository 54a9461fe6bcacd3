/*
 * Video player view that replaces JzvdStd's mobile-data warning with the app's own two-button
 * popup.
 */
package com.fentenor.ec.main.shopkeeper.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.fentenor.core.util.GeneraloPopPromptUtil;

public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showWifiDialog() {
        new GeneraloPopPromptUtil(
                getContext(), "温馨提示", "您当前正在使用移动网络，继续播放将消耗流量",
                "取消", "确认", new GeneraloPopPromptUtil.OnResultsListener() {
            @Override
            public void confirm() {
                startVideo();
                // Records acceptance in the static Jzvd flag, which every player shares.
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            }

            @Override
            public void cancel() {
                // Declining clears the floating window without starting playback.
                clearFloatScreen();
            }
        }).showPopupWindow();
    }
}
