// Stand-in for AgentWeb (com.just.agentweb), a WebView wrapper: with(..) builds a WebView (or takes
// the app's), puts it with a thin progress bar into the given parent, applies the settings, chains
// the middleware clients before the app's clients and a default client, adds the JS objects, and
// shows the main frame error view when a page fails (its reload view loads the page again).
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final Builder mBuilder;
    private WebView mWebView;
    private FrameLayout mWebParentLayout;
    private ProgressBar mProgressBar;
    private View mErrorView;
    private String mLastUrl;

    private final WebCreator mWebCreator = new WebCreator();
    private final WebLifeCycle mWebLifeCycle = new WebLifeCycle();
    private final JsAccessEntrace mJsAccessEntrace = new JsAccessEntrace();
    private final JsInterfaceHolder mJsInterfaceHolder = new JsInterfaceHolder();
    private final UrlLoader mUrlLoader = new UrlLoader();
    private final BaseIndicatorSpec mIndicator = new BaseIndicatorSpec() {
        @Override
        public void show() {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void hide() {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void reset() {
            setProgress(0);
        }

        @Override
        public void setProgress(int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    hide();
                }
            }
        }
    };

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private AgentWeb(Builder builder) {
        mBuilder = builder;
    }

    private void create() {
        Context context = mBuilder.mContext;
        if (mBuilder.mWebLayout != null) {
            mWebView = mBuilder.mWebLayout.getWebView();
        } else if (mBuilder.mWebView != null) {
            mWebView = mBuilder.mWebView;
        } else {
            mWebView = new WebView(context);
        }
        mWebParentLayout = new FrameLayout(context);
        View content = mBuilder.mWebLayout != null ? mBuilder.mWebLayout.getLayout() : mWebView;
        mWebParentLayout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        if (mBuilder.mIndicator) {
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            int height = mBuilder.mIndicatorHeight > 0 ? mBuilder.mIndicatorHeight
                    : (int) (2 * context.getResources().getDisplayMetrics().density);
            mParentAdd(mProgressBar, new FrameLayout.LayoutParams(-1, height));
        }
        if (mBuilder.mParent != null) {
            ViewGroup.LayoutParams lp = mBuilder.mLayoutParams != null ? mBuilder.mLayoutParams
                    : new ViewGroup.LayoutParams(-1, -1);
            mBuilder.mParent.addView(mWebParentLayout, lp);
        }
        if (mBuilder.mSettings != null) {
            mBuilder.mSettings.toSetting(mWebView);
        } else {
            AgentWebSettingsImpl.getInstance().toSetting(mWebView);
        }

        // client chain: middlewares -> the app's client -> the default client
        android.webkit.WebViewClient last = new DefaultWebClient(this, mBuilder.mOpenOtherPageWays,
                mBuilder.mInterceptUnknownUrl);
        if (mBuilder.mWebViewClient != null) {
            last = new ForwardingClient(mBuilder.mWebViewClient, last);
        }
        android.webkit.WebViewClient client = last;
        for (int i = mBuilder.mClientMiddlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebClientBase middleware = mBuilder.mClientMiddlewares.get(i);
            middleware.setNext(client);
            client = middleware;
        }
        mWebView.setWebViewClient(client);

        android.webkit.WebChromeClient chromeLast = new ProgressChromeClient(mBuilder.mWebChromeClient);
        android.webkit.WebChromeClient chrome = chromeLast;
        for (int i = mBuilder.mChromeMiddlewares.size() - 1; i >= 0; i--) {
            MiddlewareWebChromeBase middleware = mBuilder.mChromeMiddlewares.get(i);
            middleware.setNext(chrome);
            chrome = middleware;
        }
        mWebView.setWebChromeClient(chrome);
    }

    private void mParentAdd(View view, FrameLayout.LayoutParams lp) {
        mWebParentLayout.addView(view, lp);
    }

    void onPageStarted() {
        mIndicator.show();
    }

    void onPageFinished() {
        mIndicator.hide();
    }

    void showErrorView() {
        if (mBuilder.mErrorLayout == 0 || mWebParentLayout == null) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mBuilder.mContext).inflate(mBuilder.mErrorLayout, mWebParentLayout, false);
            View reload = mBuilder.mReloadId != 0 ? mErrorView.findViewById(mBuilder.mReloadId) : mErrorView;
            if (reload == null) {
                reload = mErrorView;
            }
            reload.setOnClickListener(v -> {
                mErrorView.setVisibility(View.GONE);
                mUrlLoader.reload();
            });
            mWebParentLayout.addView(mErrorView, new FrameLayout.LayoutParams(-1, -1));
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public IndicatorController getIndicatorController() {
        return () -> mBuilder.mIndicator ? mIndicator : null;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public UrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    /** Goes back in the WebView's history; false when there is nothing to go back to. */
    public boolean back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb clearWebCache() {
        if (mWebView != null) {
            mWebView.clearCache(true);
        }
        return this;
    }

    public class WebCreator {
        public WebView getWebView() {
            return mWebView;
        }

        public FrameLayout getWebParentLayout() {
            return mWebParentLayout;
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }

        public void onResume() {
            if (mWebView != null) {
                mWebView.onResume();
            }
        }

        public void onDestroy() {
            if (mWebView != null) {
                mWebView.stopLoading();
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        }
    }

    public class JsAccessEntrace {
        /** Calls the page's function method with the params as string arguments. */
        public void quickCallJs(String method, String... params) {
            if (mWebView == null) {
                return;
            }
            StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    if (i > 0) {
                        js.append(",");
                    }
                    js.append("'").append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append("'");
                }
            }
            js.append(")");
            mWebView.evaluateJavascript(js.toString(), null);
        }
    }

    public class JsInterfaceHolder {
        @android.annotation.SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (mWebView != null && object != null) {
                mWebView.addJavascriptInterface(object, name);
            }
            return this;
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            mLastUrl = url;
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        }

        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                        String historyUrl) {
            if (mWebView != null) {
                mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        }

        public void reload() {
            if (mWebView != null) {
                if (mWebView.getUrl() == null && mLastUrl != null) {
                    mWebView.loadUrl(mLastUrl);
                } else {
                    mWebView.reload();
                }
            }
        }
    }

    /** Hands each callback to the app's client; what the app's client leaves goes to the next. */
    private static class ForwardingClient extends android.webkit.WebViewClient {
        private final android.webkit.WebViewClient mApp;
        private final android.webkit.WebViewClient mNext;

        ForwardingClient(android.webkit.WebViewClient app, android.webkit.WebViewClient next) {
            mApp = app;
            mNext = next;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
            return mApp.shouldOverrideUrlLoading(view, request) || mNext.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            mApp.onPageStarted(view, url, favicon);
            mNext.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mApp.onPageFinished(view, url);
            mNext.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            mApp.onReceivedError(view, request, error);
            mNext.onReceivedError(view, request, error);
        }
    }

    /** Moves the indicator with the page's progress, then hands on to the app's chrome client. */
    private class ProgressChromeClient extends android.webkit.WebChromeClient {
        private final android.webkit.WebChromeClient mApp;

        ProgressChromeClient(android.webkit.WebChromeClient app) {
            mApp = app;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mIndicator.setProgress(newProgress);
            if (mApp != null) {
                mApp.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mApp != null) {
                mApp.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<android.net.Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return mApp != null && mApp.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /** One builder for the whole chain of with(..): parent, indicator, clients, then create. */
    public static class Builder {
        final Context mContext;
        ViewGroup mParent;
        ViewGroup.LayoutParams mLayoutParams;
        boolean mIndicator = true;
        /**
         * The color is kept but never applied to the progress bar, unlike AgentWeb, where
         * useDefaultIndicator(color, height) tints the loading indicator.
         */
        int mIndicatorColor;
        int mIndicatorHeight = -1;
        WebView mWebView;
        IWebLayout mWebLayout;
        IAgentWebSettings mSettings;
        android.webkit.WebViewClient mWebViewClient;
        android.webkit.WebChromeClient mWebChromeClient;
        /**
         * Stored but never consulted here, unlike AgentWeb, which asks the interceptor before
         * granting a page's permission requests such as location.
         */
        PermissionInterceptor mPermissionInterceptor;
        boolean mInterceptUnknownUrl;
        DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        AgentWebUIControllerImplBase mUIController;
        int mErrorLayout;
        int mReloadId;
        final List<MiddlewareWebClientBase> mClientMiddlewares = new ArrayList<>();
        final List<MiddlewareWebChromeBase> mChromeMiddlewares = new ArrayList<>();
        private AgentWeb mAgentWeb;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        public Builder useDefaultIndicator(int color, int height) {
            mIndicator = true;
            mIndicatorColor = color;
            mIndicatorHeight = height;
            return this;
        }

        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public Builder closeIndicator() {
            mIndicator = false;
            return this;
        }

        public Builder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            mPermissionInterceptor = interceptor;
            return this;
        }

        public Builder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            mUIController = controller;
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int reloadId) {
            mErrorLayout = layoutRes;
            mReloadId = reloadId;
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            if (middleware != null) {
                mChromeMiddlewares.add(middleware);
            }
            return this;
        }

        public Builder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            if (middleware != null) {
                mClientMiddlewares.add(middleware);
            }
            return this;
        }

        public Builder createAgentWeb() {
            if (mAgentWeb == null) {
                mAgentWeb = new AgentWeb(this);
                mAgentWeb.create();
            }
            return this;
        }

        public Builder ready() {
            return createAgentWeb();
        }

        public AgentWeb get() {
            return createAgentWeb().mAgentWeb;
        }

        /** ready().go(url): the AgentWeb with url loading. */
        public AgentWeb go(String url) {
            AgentWeb web = get();
            if (url != null) {
                web.getUrlLoader().loadUrl(url);
            }
            return web;
        }
    }
}
