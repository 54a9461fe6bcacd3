/*
 * Confirmation dialog with a message and cancel and confirm buttons, whose labels can be replaced
 * through the constructors. It does not close itself: each button passes the popup to the
 * registered listener, which decides what happens next.
 */
package com.fentenor.ec.main.lottery.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 抽奖提示弹框
 */
public class LotteryHintPopup extends BasePopupWindow {
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private String mContent;
    private String mConfirmStr;
    private String mCancelStr;
    private OnItemClickListener mListener;

    /**
     * Shorter constructors pass null for the labels they omit. initView keeps the layout's own
     * button text for any null or empty label.
     */
    public LotteryHintPopup(Context context, String content) {
        this(context, null, content);
    }

    public LotteryHintPopup(Context context, String confirmStr, String content) {
        this(context, null, confirmStr, content);
    }

    public LotteryHintPopup(Context context, String cancelStr, String confirmStr, String content) {
        super(context);
        mCancelStr = cancelStr;
        mConfirmStr = confirmStr;
        mContent = content;
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_lottery_hint);
    }

    private void initView() {
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        if (!StringUtils.isEmpty(mCancelStr)) {
            mTvCancel.setText(mCancelStr);
        }
        if (!StringUtils.isEmpty(mConfirmStr)) {
            mTvConfirm.setText(mConfirmStr);
        }
        mTvContent.setText(mContent);

        // A click does nothing while no listener is set. The listener is read at click time, so it
        // can be set after construction.
        mTvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCancel(LotteryHintPopup.this);
            }
        });
        mTvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickConfirm(LotteryHintPopup.this);
            }
        });
    }

    /**
     * Returns this for chaining, for example new LotteryHintPopup(ctx,
     * text).setOnItemClickListener(l).showPopupWindow().
     */
    public LotteryHintPopup setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnItemClickListener {

        void onClickCancel(LotteryHintPopup popup);

        void onClickConfirm(LotteryHintPopup popup);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Uses a 200 ms linear scale animation for both show and dismiss.
        Animation set = getDefaultScaleAnimation(true);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation set = getDefaultScaleAnimation(false);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }
}
