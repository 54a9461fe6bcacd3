/*
 * Result dialog opened after draws are submitted. It shows how many draws were spent, and its
 * confirm button only closes it.
 */
package com.fentenor.ec.main.lottery.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fentenor.ec.R;
import com.ruffian.library.widget.RTextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 抽奖次数成功弹框
 */
public class LotterySuccessPopup extends BasePopupWindow {

    private TextView mTvContent;
    private RTextView mTvConfirm;
    private int mSwapNum;

    public LotterySuccessPopup(Context context, int swapNum) {
        super(context);
        mSwapNum = swapNum;
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_lottery_success);
    }

    private void initView() {
        mTvContent = findViewById(R.id.tv_content);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // The spent count is inserted into the message, so swapNum 3 puts "3" after the first
        // phrase.
        mTvContent.setText("已消耗" + mSwapNum+"次免费抽免单机会" + "你可在（抽免单记录）中查看抽免单记录");

        mTvConfirm.setOnClickListener(v -> dismiss());
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Uses a 250 ms linear scale animation for both show and dismiss.
        Animation set = getDefaultScaleAnimation(true);
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation set = getDefaultScaleAnimation(false);
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }
}
