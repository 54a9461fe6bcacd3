/*
 * Installs LatteTitleBarStyle, built from the given context, as the style that TitleBar.initStyle
 * applies to title bars.
 */
package com.fentenor.app.live.view.titlebar;

import android.content.Context;

import com.hjq.bar.TitleBar;

/**
 * 通用标题栏的配置
 */
public class TitleBarConfig {

    public static void init(Context context){
    TitleBar.initStyle(new LatteTitleBarStyle(context));
    }
}
