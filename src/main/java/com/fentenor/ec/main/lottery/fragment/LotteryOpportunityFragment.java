/*
 * Shows how many free-order draws the user has and links to the draw screen and the draw history.
 * The count is fetched from the score endpoint each time the fragment becomes visible and kept in
 * mLotteryCount. It sets the button label and, on click, the tab index passed to
 * LotteryMainActivity.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import com.fentenor.core.rxhttp.OnError;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.util.RepeatClickUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryMainActivity;
import com.fentenor.ec.main.lottery.bean.LotteryScoreInfoBean;
import com.fentenor.ec.utils.TTAdBannerController;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

/**
 * @description: -抽奖首页--抽奖机会
 */
public class LotteryOpportunityFragment extends LatteFragment {

    private TTAdBannerController mTTAdController;

    private TextView mTvLotteryCount, mTvGetRecord;
    private RTextView mTvGoFreeofCharge;

    /**
     * Last draw count received. It stays 0 until the first score response arrives, so a click
     * before then opens tab 0.
     */
    private int mLotteryCount;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_opportunity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTvLotteryCount = findViewById(R.id.tv_lottery_count);
        mTvGetRecord = findViewById(R.id.tv_get_record);
        mTvGoFreeofCharge = findViewById(R.id.tv_goFreeofCharge);
        RelativeLayout relativeLayout = $(R.id.relativelayout);
        relativeLayout.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        $(R.id.img_shutdown).setOnClickListener(v -> getCurrentActivity().finish());
        mTvGetRecord.setOnClickListener(v ->
                start(new LotteryGetRecordFragment()));
        mTvGoFreeofCharge.setOnClickListener(v -> startGoFreeofCharge());
    }

    private void startGoFreeofCharge() {
        // The activity is opened only when isFastClick returns true.
        if (RepeatClickUtils.isFastClick()) {
            Bundle bundle = new Bundle();
            // The tab index comes from the stored count: a count of 2 gives 1, and a count of 0
            // gives 0.
            bundle.putInt("index", (mLotteryCount > 0) ? 1 : 0);
            openActivity(LotteryMainActivity.class, bundle);
        }
    }

    @Override
    public void onSupportVisible() {
        // Refetches on every visible transition, so the count and label are current again after
        // coming back from another screen.
        super.onSupportVisible();
        initData();
    }

    private void initData() {
        RxHttp.postJson("/blade-goods/api/shopping/score/info")
                .asResponse(LotteryScoreInfoBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(lotterCountBean -> {
                    mLotteryCount = lotterCountBean.score;
                    mTvLotteryCount.setText(String.valueOf(mLotteryCount));
                    if (mLotteryCount > 0) {
                        mTvGoFreeofCharge.setText("去抽免单");
                    } else {
                        mTvGoFreeofCharge.setText("购物获得机会");
                    }
                }, (OnError) error -> error.show(getContext()));
    }

}
