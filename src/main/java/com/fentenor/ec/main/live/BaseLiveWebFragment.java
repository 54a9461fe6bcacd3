/*
 * Shared base for the live-section web pages: subclasses supply a URL and optionally a JavaScript
 * interface, while this class puts the web view into the fl_content container, shows an animated
 * loading frame while a page loads, and finishes the host activity when the page is closed. Its
 * web client resets the mIsOverrideUrl and mIsLoadFinished flags when a page starts, sets
 * mIsOverrideUrl on intercepted navigation, and sets mIsLoadFinished only on a finish not preceded
 * by an override. Showing the fragment again reloads the current page.
 */
package com.fentenor.ec.main.live;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.web.BaseWebFragment;
import com.just.agentweb.MiddlewareWebClientBase;

public abstract class BaseLiveWebFragment extends BaseWebFragment {

    /**
     * Animated loading indicator, looked up in onBindView, so showLoadView must not run before the
     * view is bound.
     */
    View loadView;

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) $(R.id.fl_content);
    }

    @Override
    protected void closePage() {
        getCurrentActivity().finish();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_web_live_list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reload only when the fragment becomes visible again, and only once the AgentWeb instance
        // exists.
        if(!hidden){
            if (mAgentWeb != null) {
                mAgentWeb.getUrlLoader().reload();
            }
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View root) {
        super.onBindView(savedInstanceState, root);
        loadView = findViewById(R.id.btn_frame);
    }

    private void showLoadView(boolean isShow) {
        // The view's background must be an AnimationDrawable or this cast throws; the animation
        // starts and stops together with the visibility change.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadView.getBackground();
        if (isShow) {
            animationDrawable.start();
            loadView.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            loadView.setVisibility(View.GONE);
        }
    }

    @Override
    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadView(true);
                // Each new page load clears both flags so state from the previous page does not
                // carry over.
                mIsOverrideUrl = false;
                mIsLoadFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Marks the navigation as intercepted so the next onPageFinished does not set the
                // finished flag.
                mIsOverrideUrl = true;
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadView(false);
                // A finish that follows an intercepted URL is not counted as the page being fully
                // loaded.
                if (!mIsOverrideUrl) {
                    mIsLoadFinished = true;
                    LogUtils.eTag("onPageFinished","onPageFinished");
                }

            }
        };
    }

}
