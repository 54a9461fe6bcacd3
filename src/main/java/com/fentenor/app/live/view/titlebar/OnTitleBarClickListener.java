package com.fentenor.app.live.view.titlebar;

import android.view.View;

import com.hjq.bar.OnTitleBarListener;

/**
 * 直播页面标题栏点击的空实现，页面只需重写用到的点击事件。
 */
public abstract class OnTitleBarClickListener implements OnTitleBarListener {

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
}
