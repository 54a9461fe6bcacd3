/*
 * Shows the user's remaining lottery chances and links to records, prizes, help, sharing and the
 * draw itself. The count is fetched again each time the fragment becomes visible. The latest value
 * in mLotteryCount decides both the main button's label and where it leads. When chances remain,
 * the button switches the parent LotteryMainFragment to the draw tab, otherwise to the shopping
 * tab. It hides this fragment the same way the other tabs' bridge actions do.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryMyPrizesActivity;
import com.fentenor.ec.main.lottery.bean.LotteryScoreInfoBean;
import com.fentenor.ec.main.lottery.constant.LotteryH5Url;
import com.fentenor.ec.main.lottery.view.LotterySharePopup;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

/**
 * 抽免单-我的抽免单
 *
 */

public class LotteryMyFragment extends LatteFragment {

    private RelativeLayout mRlFreeChargeRecord, mRlMyPrizes, mRlHelpCenter;
    private RRelativeLayout mRlShareFriend;
    private TextView mTvLotteryNum;
    private RTextView mTvGoFreeCharge;
    private ImageView mImgShutdown;
    /**
     * Last score received; it stays 0 until the first response, so before data arrives the main
     * button leads to shopping.
     */
    private int mLotteryCount;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_my;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        LinearLayout linear = $(R.id.linar);
        mImgShutdown = $(R.id.img_shutdown);
        linear.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);//状态栏
        // The close icon finishes the whole hosting activity, not just this tab.
        mImgShutdown.setOnClickListener(v -> getCurrentActivity().finish());

        mRlFreeChargeRecord = findViewById(R.id.rl_free_charge_record);
        mRlMyPrizes = findViewById(R.id.rl_my_prizes);
        mTvLotteryNum = findViewById(R.id.tv_lottery_num);
        mTvGoFreeCharge = findViewById(R.id.tv_go_free_charge);
        mRlHelpCenter = findViewById(R.id.rl_help_center);
        mRlShareFriend = findViewById(R.id.rl_share_friend);

        mRlFreeChargeRecord.setOnClickListener(v -> {
            // Started through the parent fragment, so the record list opens over the tab host
            // instead of inside the tab container.
            getParentFragments().start(new LotteryMyFreeChargeRecordFragment());
        });

        mRlMyPrizes.setOnClickListener(v -> {
            //我的抽免单-我的奖品页面
            openActivity(LotteryMyPrizesActivity.class);
        });

        mTvGoFreeCharge.setOnClickListener(v -> {
            LotteryMainFragment parentFragments = (LotteryMainFragment) getParentFragments();
            // A count above zero picks tab 1, the draw page, and anything else picks tab 0,
            // shopping; a count of 3 goes to tab 1, and 0 goes to tab 0.
            int index = mLotteryCount > 0 ? 1 : 0;
            if (parentFragments != null) {
                parentFragments.setCurrentFragment(index);
                LatteFragment latteFragment = parentFragments.getItemFragments().get(index);
                parentFragments.getSupportDelegate().showHideFragment(latteFragment, LotteryMyFragment.this);
                parentFragments.changeColor(index);
            }
        });
        mRlHelpCenter.setOnClickListener(v -> {
            //抽免单帮助中心
            Bundle bundle = new Bundle();
            // The help page address is passed to the generic web activity under the URL key.
            bundle.putString("URL", LotteryH5Url.HELP_CENTER);
            openActivity(CommonWebActivity.class, bundle);
        });
        mRlShareFriend.setOnClickListener(v -> {
            //抽免单分享给朋友
            LotterySharePopup popup = new LotterySharePopup(getContext());
            popup.showPopupWindow();
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the fragment becomes visible, so the count is reloaded every time this
        // tab is shown again.
        initData();
    }

    private void initData() {
        RxHttp.postJson("/blade-goods/api/shopping/score/info")
                .asResponse(LotteryScoreInfoBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(res -> {
                    mLotteryCount = res.score;
                    mTvLotteryNum.setText(String.valueOf(mLotteryCount));
                    // The label uses the same greater-than-zero threshold as the button's target
                    // tab, so the text always matches where the button leads.
                    if (mLotteryCount > 0) {
                        mTvGoFreeCharge.setText("去抽免单");
                    } else {
                        mTvGoFreeCharge.setText("购物获得机会");
                    }
                }, (OnError) error -> error.show(getContext()));
    }
}
