/*
 * Shows a payment-success page stating how many free draws the purchase earned, with buttons to
 * view orders or go straight to the draw. The count comes from the scoreSum argument, read in
 * onCreate before onBindView puts it into the text. The title-bar back arrow and the system back
 * key both finish the hosting activity.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryMainActivity;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

/**
 * @Description: 积分抽奖购买商品支付成功
 */

public class LotteryPaySuccessFragment extends LatteFragment {

    private TextView mTvLotteryCount;
    private RTextView mBtnLookOrder, mBtnToLottery;

    private TitleBar mTopBar;

    /**
     * Draws earned, taken from the scoreSum argument. It is 0 when there are no arguments or the
     * key is missing, since Bundle.getInt defaults to 0.
     */
    private int mScoreSum;

    public static LotteryPaySuccessFragment newInstance(Bundle args) {
        LotteryPaySuccessFragment fragment = new LotteryPaySuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mScoreSum = bundle.getInt("scoreSum");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_pay_success;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTvLotteryCount = findViewById(R.id.tv_lottery_count);
        mBtnLookOrder = findViewById(R.id.btn_look_order);
        mBtnToLottery = findViewById(R.id.btn_to_lottery);

        mTvLotteryCount.setText("恭喜获得" + mScoreSum + "次免费抽免单机会");
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });

        mBtnLookOrder.setOnClickListener(v -> {
            // Opens the order list and then finishes this activity, so going back from the orders
            // does not return here.
            openActivity(MyOrderActivity.class);
            getCurrentActivity().finish();
        });

        //去抽免单
        mBtnToLottery.setOnClickListener(v -> {
            // First sends an implicit intent with a custom action, then opens LotteryMainActivity
            // on tab index 1, so the draw screen is started after whatever handles that action.
            Intent intent = new Intent();
            intent.setAction("action.back.to.mainActivity");
            startActivity(intent);

            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            openActivity(LotteryMainActivity.class, bundle);
        });

    }

    @Override
    public boolean onBackPressedSupport() {
        getCurrentActivity().finish();
        // Returning true consumes the back press once the activity has been told to finish.
        return true;
    }
}
