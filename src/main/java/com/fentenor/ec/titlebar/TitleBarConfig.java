/*
 * Registers the custom style globally, so title bars created afterwards use it.
 */
package com.fentenor.ec.titlebar;

import android.content.Context;

import com.hjq.bar.TitleBar;

public class TitleBarConfig {
    public static void init(Context context) {

        TitleBar.initStyle(new LatteTitleBarStyle(context));
    }
}
