package com.fentenor.app.live.view.titlebar;

/**
 * 直播页面标题栏点击的空实现：the live pages' name for {@link com.fentenor.ec.titlebar.OnTitleBarClickListener},
 * whose empty clicks it keeps; 页面只需重写用到的点击事件。
 */
public abstract class OnTitleBarClickListener extends com.fentenor.ec.titlebar.OnTitleBarClickListener {
}
