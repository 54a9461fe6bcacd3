// Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the platform WebViewClient under
// AgentWeb's name, which AgentWeb sets on its WebView after the middleware clients.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
