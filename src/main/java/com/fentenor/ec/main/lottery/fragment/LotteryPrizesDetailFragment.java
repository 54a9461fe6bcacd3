/*
 * Shows a prize's detail page in a web view, with the URL built from the id argument. It also
 * exposes a JavaScript bridge whose two calls let the page open
 * LotteryPrizesDetailGetRecordFragment or LotteryMyPrizesActivity.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.fentenor.ec.main.lottery.activity.LotteryMyPrizesActivity;
import com.fentenor.ec.main.lottery.constant.LotteryH5Url;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.web.CommonWebFragment;

/**
 * @Description: 奖品详情
 */
public class LotteryPrizesDetailFragment extends CommonWebFragment {

    private String mId;

    public static LotteryPrizesDetailFragment newInstance(Bundle args) {
        LotteryPrizesDetailFragment fragment = new LotteryPrizesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("id");
        }
    }


    @Override
    protected String getUrl() {
        // The id read in onCreate fills the PRIZE_DETAIL format. It is null if no id argument was
        // passed.
        return String.format(LotteryH5Url.PRIZE_DETAIL, mId);
    }

    @Override
    public BaseWebFragment.AndroidInterface initAndroidInterface() {
        return new LotteryDetailInterface();
    }

    @Override
    protected void closePage() {
        pop();
    }


    /**
     * WebView JavaScript bridge calls arrive off the main thread, so each method hands its
     * navigation to the UI thread through ThreadUtils.
     */
    class LotteryDetailInterface extends BaseWebFragment.AndroidInterface {
        @JavascriptInterface
        public void lotteryRecordAction() {
            ThreadUtils.runOnUiThread(() -> start(new LotteryPrizesDetailGetRecordFragment()));
        }

        @JavascriptInterface
        public void drawPrizeAction() {
            ThreadUtils.runOnUiThread(() -> openActivity(LotteryMyPrizesActivity.class));
        }
    }

}
