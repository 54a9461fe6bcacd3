/*
 * Lets the user pick how many draws to spend on one prize and submits them. The constructor takes
 * the prize's remaining count from the bean, looks up the views, wires the listeners, then fills
 * the header and requests the user's available draw count from the server. A text watcher on the
 * count field keeps the number between 1 and the smaller of the two limits, and the plus and minus
 * buttons only rewrite the field so they pass through the same check. Confirm posts the prize id
 * and count, closes this popup and then opens LotterySuccessPopup.
 */
package com.fentenor.ec.main.lottery.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryAddNumBean;
import com.fentenor.ec.main.lottery.bean.LotteryScoreInfoBean;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import razerdp.basepopup.BasePopupWindow;

/**
 * 抽奖弹框
 */
public class LotteryAddNumPopup extends BasePopupWindow {

    /**
     * Draws the user has available, set only when the score request succeeds, so it stays 0 until
     * then.
     */
    private int mLotteryCount;
    /**
     * Remaining count for this prize, copied from the bean's remainNum.
     */
    private int mRemainCount;

    private SimpleDraweeView mIvImage;
    private TextView mTvTitle;
    private TextView mTvRemainCount;
    private TextView mTvLotteryCount;
    private RFrameLayout mFlMinus;
    private EditText mEtCount;
    private RFrameLayout mFlPlus;
    private LinearLayout mLlNum;
    private RTextView mTvConfirm;
    private ImageView mIvClose;

    private LotteryAddNumBean mLotteryAddNumBean;

    public LotteryAddNumPopup(Context context, LotteryAddNumBean lotteryAddNumBean) {
        super(context);
        mLotteryAddNumBean = lotteryAddNumBean;
        mRemainCount = lotteryAddNumBean.remainNum;

        // initView must run first, because the listeners and initData both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_lottery_add_num);
    }

    private void initView() {
        mIvImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRemainCount = (TextView) findViewById(R.id.tv_remain_count);
        mTvLotteryCount = (TextView) findViewById(R.id.tv_lottery_count);
        mFlMinus = (RFrameLayout) findViewById(R.id.fl_minus);
        mEtCount = (EditText) findViewById(R.id.et_count);
        mFlPlus = (RFrameLayout) findViewById(R.id.fl_plus);
        mLlNum = (LinearLayout) findViewById(R.id.ll_num);
        mTvConfirm = (RTextView) findViewById(R.id.tv_confirm);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
    }

    private void initListener() {
        mIvClose.setOnClickListener(v -> dismiss());
        mFlMinus.setOnClickListener(v -> {
            // An empty field counts as 0, so minus on an empty field writes "-1", and the watcher
            // then resets it to 1.
            mEtCount.setText(String.valueOf(getCurrentCount() - 1));
            mEtCount.clearFocus();
        });
        mFlPlus.setOnClickListener(v -> {
            mEtCount.setText(String.valueOf(getCurrentCount() + 1));
            mEtCount.clearFocus();
        });
        mTvConfirm.setOnClickListener(v -> lottery());

        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for the text that this watcher itself sets. Empty text is allowed
                // through so the user can clear the field and type again.
                String strEditText = mEtCount.getText().toString().trim();
                if (StringUtils.isEmpty(strEditText)) {
                    return;
                }

                int curCount = Integer.parseInt(strEditText);
                if (curCount < 1) {
                    // Setting the text runs this watcher again, but "1" passes every check, so the
                    // second pass stops. Moving the selection keeps the cursor after the new
                    // digits.
                    mEtCount.setText(String.valueOf(1));
                    mEtCount.setSelection(mEtCount.getText().length());
                    LatteToast.showCenterShort("最少参与一次哦！");
                    return;
                }

                // Upper bound is the smaller of the two counts. For example, with remain 5 and
                // score 3, maxNum is 3, so typing 7 becomes 3.
                int maxNum;
                if (mLotteryCount <= mRemainCount) {
                    maxNum = mLotteryCount;
                } else {
                    maxNum = mRemainCount;
                }

                // A zero bound means no upper clamp. This is the case before the score response
                // arrives, or when either count is 0.
                if (0 == maxNum) {
                    return;
                }

                if (curCount > maxNum) {
                    mEtCount.setText(String.valueOf(maxNum));
                    mEtCount.setSelection(mEtCount.getText().length());
                    LatteToast.showCenterShort("已达到最大次数限制");
                }
            }
        });
    }

    /**
     * Returns 0 for an empty field so the plus and minus buttons still work.
     */
    private int getCurrentCount() {
        String strEditText = mEtCount.getText().toString().trim();
        if (StringUtils.isEmpty(strEditText)) {
            return 0;
        }

        int curCount = Integer.parseInt(strEditText);
        return curCount;
    }

    private void initData() {
        LatteImageLoader.loadImage(mLotteryAddNumBean.imgUrl, mIvImage);
        mTvTitle.setText(mLotteryAddNumBean.name);
        mTvRemainCount.setText("剩余" + mLotteryAddNumBean.remainNum + "人次");

        // Result is delivered on the main thread and tied to the content view. Errors are shown
        // through ErrorInfo.
        RxHttp.postJson("/blade-goods/api/shopping/score/info")
                .asResponse(LotteryScoreInfoBean.class)
                .as(RxLife.asOnMain(getContentView(), true))
                .subscribe(bean -> {
                    mLotteryCount = bean.score;
                    mTvLotteryCount.setText(mLotteryCount + "次");
                }, (ErrorInfo info) -> info.show(getContext()));
    }

    /**
     * One entry of the request array, holding the prize id and the number of draws.
     */
    static class LotteryParams {
        public String prizeId;
        public int swapNum;

        public LotteryParams(String prizeId, int swapNum) {
            this.prizeId = prizeId;
            this.swapNum = swapNum;
        }
    }

    private void lottery() {
        String strEditText = mEtCount.getText().toString().trim();
        // 未输入次数时不提交
        if (StringUtils.isEmpty(strEditText)) {
            return;
        }

        // A non-empty field has already been kept at 1 or more by the watcher.
        LotteryParams lotteryParams = new LotteryParams(mLotteryAddNumBean.id, Integer.parseInt(strEditText));
        // Posts a one-element JSON array. The response body is read as a string and not inspected.
        RxHttp.postJsonArray("/blade-goods/api/shopping/prizeScore/trySwapMulti")
                .add(lotteryParams)
                .asString()
                .as(RxLife.asOnMain(getContentView(), true))
                .subscribe(s -> {
                            dismiss();
                            // The 400 ms delay is longer than the 250 ms dismiss animation, so the
                            // success popup opens after this one has scaled out.
                            Latte.getHandler().postDelayed(() -> {
                                LotterySuccessPopup lotterySuccessPopup = new LotterySuccessPopup(getContext(), lotteryParams.swapNum);
                                lotterySuccessPopup.showPopupWindow();
                            }, 400);
                        }
                        , (ErrorInfo info) -> info.show(getContext())
                );
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show and dismiss both use the default scale animation over 250 ms with a linear
        // interpolator.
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
