/*
 * Hosts the free-draw web page inside the lottery tab host and bridges its buttons back to native
 * navigation. The page address is loaded when the fragment is first lazily shown. A custom chrome
 * client drives a native progress bar over a loading overlay until loading finishes. The
 * JavaScript bridge methods are called off the main thread, so each one posts its work to the UI
 * thread. Each then either switches the parent LotteryMainFragment to another tab or pushes a
 * detail or record fragment through the parent.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ThreadUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.constant.LotteryH5Url;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.web.CommonWebFragment;
import com.just.agentweb.WebChromeClient;

/**
 * 抽免单（主页）
 *
 */

public class LotteryFreeChargeFragment extends CommonWebFragment {

    /**
     * Overlay shown while the page loads; once it is hidden, progress reports no longer reach
     * mProgressBar.
     */
    private LinearLayout mLoadingView;
    private ProgressBar mProgressBar;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_free_charge;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        super.onBindView(savedInstanceState, rootView);
        mProgressBar = findViewById(R.id.progressBar);
        mLoadingView = findViewById(R.id.loadingView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The address is passed here instead of through getUrl, which returns null, so the page
        // starts loading when this tab is first lazily shown.
        loadUrl(LotteryH5Url.LOTTERY);
    }

    @Override
    protected String getUrl() {
        return null;
    }

    class LotteryFreeChargeInterface extends BaseWebFragment.AndroidInterface {
        /**
         * 抽免单--》去逛店
         */
        @JavascriptInterface
        public void lotteryShopAction() {
            // JavaScript bridge calls arrive on a WebView background thread, so the tab switch is
            // posted to the UI thread.
            ThreadUtils.runOnUiThread(() -> {
                // Positions follow the parent's tab order, where 0 is shopping and 2 is all
                // prizes. mIndex is set first, and this fragment is hidden explicitly because it
                // is the tab being left.
                LotteryMainFragment parentFragments = (LotteryMainFragment) getParentFragments();
                if (parentFragments != null) {
                    parentFragments.setCurrentFragment(0);
                    LatteFragment latteFragment = parentFragments.getItemFragments().get(0);
                    parentFragments.getSupportDelegate().showHideFragment(latteFragment, LotteryFreeChargeFragment.this);
                    parentFragments.changeColor(0);
                }
            });
        }

        /**
         * 抽免单--》奖品详情
         */
        @JavascriptInterface
        public void lotteryDetailAction(String id) {
            // Opens the prize detail through the parent, passing the id sent by the page under the
            // key id.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    getParentFragments().getSupportDelegate().start(LotteryPrizesDetailFragment.newInstance(bundle));
                }
            });
        }

        /**
         * 抽免单--》所有奖品
         */
        @JavascriptInterface
        public void allPrizeAction() {
            ThreadUtils.runOnUiThread(() -> {
                LotteryMainFragment parentFragments = (LotteryMainFragment) getParentFragments();
                if (parentFragments != null) {
                    parentFragments.setCurrentFragment(2);
                    LatteFragment latteFragment = parentFragments.getItemFragments().get(2);
                    parentFragments.getSupportDelegate().showHideFragment(latteFragment, LotteryFreeChargeFragment.this);
                    parentFragments.changeColor(2);
                }
            });
        }

        /**
         * 抽免单--》兑换记录
         */
        @JavascriptInterface
        public void prizeRecordAction() {
            // Pushes the exchange record list through the parent rather than switching tabs.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getParentFragments().getSupportDelegate().start(new LotteryMyFreeChargeRecordFragment());
                }
            });
        }
    }

    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress moves the native bar only while the overlay is up. For example, a
                // report of 60 sets the bar to 60, and a later report of 100 hides the overlay 200
                // ms afterwards through the app handler.
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mProgressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        Latte.getHandler().postDelayed(() -> mLoadingView.setVisibility(View.GONE), 200);
                    }
                }
            }
        };
    }

    @Override
    public BaseWebFragment.AndroidInterface initAndroidInterface() {
        // Replaces the base bridge with the lottery one so the page can call the four actions
        // above.
        return new LotteryFreeChargeInterface();
    }
}
