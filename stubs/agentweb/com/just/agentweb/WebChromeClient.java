// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the platform WebChromeClient under
// AgentWeb's name, which AgentWeb sets on its WebView after the middleware chrome clients.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
