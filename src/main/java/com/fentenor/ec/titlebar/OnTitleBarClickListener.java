/*
 * The three title bar callbacks have empty bodies, so a subclass overrides only the clicks it
 * handles.
 */
package com.fentenor.ec.titlebar;

import android.view.View;

import com.hjq.bar.OnTitleBarListener;

/**
 * 标题栏点击的空实现，页面只需重写用到的点击事件（一般是左边的返回和右边的按钮）。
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
