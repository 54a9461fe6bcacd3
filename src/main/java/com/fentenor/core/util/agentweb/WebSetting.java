/*
 * Extends AgentWeb's default WebView settings with four extra switches that are applied after the
 * defaults.
 */
package com.fentenor.core.util.agentweb;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.IAgentWebSettings;

/**
 * Android 5.x（配合 LollipopFixedWebView）使用的 WebView 设置：
 * 在 AgentWeb 默认设置之上允许 https 页面加载 http 资源，并打开 DOM storage、数据库和默认缓存。
 */
public class WebSetting extends AbsAgentWebSettings {

    public WebSetting(Activity activity) {
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        // Runs the AgentWeb defaults first, so the lines below override them.
        super.toSetting(webView);
        WebSettings settings = getWebSettings();
        // Lets https pages load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // LOAD_DEFAULT follows the normal HTTP cache rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return this;
    }
}
