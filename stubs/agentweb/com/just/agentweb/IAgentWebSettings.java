// Stand-in for AgentWeb's IAgentWebSettings (com.just.agentweb): the settings hook AgentWeb applies
// to its WebView. Only the members the app's own settings classes need.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    /** Applies the settings to webView and returns this. */
    IAgentWebSettings toSetting(WebView webView);

    /** The WebSettings of the last WebView set up (null before toSetting). */
    T getWebSettings();
}
