/*
 * Supplies AgentWeb pieces that differ only on API levels 21 and 22. On those levels it enables
 * mixed content and DOM storage, and returns a LollipopFixedWebView and a WebSetting instance. On
 * other levels it returns null or the library's default settings instance. It also builds a
 * middleware web client whose SSL error override only calls the superclass.
 */
package com.fentenor.ec.main.index;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentenor.core.util.agentweb.LollipopFixedWebView;
import com.fentenor.core.util.agentweb.WebSetting;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebClientBase;

/**
 * 关于AgentWeb的一些兼容性方案
 */
public class AgentWebUtil {
    //兼容5.x 混合内容模式
    public static void setSettings(AgentWeb agentWeb) {
        // Reads the WebView through getWebCreator, so the AgentWeb must already be built. Other
        // API levels are left untouched.
        if (android.os.Build.VERSION.SDK_INT >= 21 && android.os.Build.VERSION.SDK_INT < 23) {
            agentWeb.getWebCreator().getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            agentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true);
        }
    }

    public static WebView getWebView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return new LollipopFixedWebView(context);
        } else {

            // Every level outside 21–22 gets null, so callers must handle a null WebView.
            return null;
        }
    }

    public static IAgentWebSettings getAgentWebSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return new WebSetting(activity);
        } else {
            return AgentWebSettingsImpl.getInstance();
        }
    }

    public static MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Adds nothing beyond the superclass handler for SSL errors.
                super.onReceivedSslError(view, handler, error);//cancel
            }
        };
    }

}
