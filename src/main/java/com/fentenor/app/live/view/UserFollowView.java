/*
 * Shows queued follow-style messages one at a time in a banner. The banner slides in from past the
 * left screen edge in 500 ms, holds for 1 s, then drifts 40px right while fading out over 500 ms.
 * putData enqueues a message and launchNextBroadcast starts it only while the text view is not
 * VISIBLE. launch sets the text and a background color chosen by message type, then runs one
 * shared AnimatorSet. When that set ends, the listener hides the text and pulls the next message.
 * Detaching clears the queue and cancels the animation.
 */
package com.fentenor.app.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.fentenor.app.live.R;
import com.fentenor.app.live.custom.MsgCustom;
import com.ruffian.library.widget.RTextView;

import java.util.concurrent.LinkedBlockingQueue;

public class UserFollowView extends FrameLayout {
    private RTextView mFollowText;

    private LinkedBlockingQueue<MsgCustom> mFollowBroadcastQueue = new LinkedBlockingQueue<>();
    private static final long max_time = 1000;

    private AnimatorSet viewAnimator;

    public UserFollowView(Context context) {
        super(context);
        initView(context);
    }

    public UserFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public UserFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_user_follow_view, this);
        mFollowText =  view.findViewById(R.id.follow_text);
        mFollowText.setVisibility(GONE);
        initAnimator();
    }

    private void initAnimator() {
        // Starting one full screen width to the left keeps the banner off-screen at the first
        // frame.
        ObjectAnimator followLeftPositionAnim = ObjectAnimator.ofFloat(mFollowText, "translationX", -ScreenUtils.getScreenWidth(), 0);
        ObjectAnimator followRightAnim = ObjectAnimator.ofFloat(mFollowText, "translationX", 0, 40);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mFollowText, "alpha", 1, 0);

        followLeftPositionAnim.setDuration(500);

        viewAnimator = new AnimatorSet();
        AnimatorSet tempAnimSet = new AnimatorSet();
        // This duration applies to both child animators, and the 1000 ms delay is the hold time.
        // One message takes about 500 + 1000 + 500 = 2000 ms.
        tempAnimSet.setDuration(500);
        tempAnimSet.playTogether(followRightAnim, alphaAnim);
        tempAnimSet.setStartDelay(1000);
        // Slide-in runs first; the drift-and-fade set starts only after it finishes.
        viewAnimator.playSequentially(followLeftPositionAnim, tempAnimSet);

        viewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding before launchNextBroadcast clears the busy flag so the next message can
                // start.
                mFollowText.setVisibility(GONE);
                launchNextBroadcast();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing before cancel matters: Animator.cancel also calls onAnimationEnd, which would
        // otherwise launch the next queued message on a detached view.
        mFollowBroadcastQueue.clear();
        viewAnimator.cancel();
    }

    /**
     * 入队列，再出来显示
     */
    public void putData(MsgCustom data) {
        mFollowBroadcastQueue.offer(data);
        launchNextBroadcast();
    }

    /**
     * 从队列中弹出数据
     */
    private void launchNextBroadcast() {
        // The text view's visibility marks whether a message is currently animating.
        if (mFollowText.getVisibility() != VISIBLE && !mFollowBroadcastQueue.isEmpty()) {
            launch(mFollowBroadcastQueue.poll());
        }
    }

    private void launch(MsgCustom data) {
        mFollowText.setText(data.getMessage());
        mFollowText.setVisibility(VISIBLE);
        mFollowText.getHelper().setBackgroundColorNormal(getBackColor(data));
        viewAnimator.start();
    }

    private int getBackColor(MsgCustom data){
        // Type 206 picks one of two colors with equal odds, so a random draw of 0.3 gives the
        // first. Type 210 always gets the second of those two, and 209, 211 and every other type
        // share one color.
        if(data.getType() == 206)
        {
            if (Math.random() < 0.5)
                return Color.parseColor("#7571FF");
            return Color.parseColor("#F79A23");
        }
        else if(data.getType() == 209)
            return Color.parseColor("#F54C4C");
        else if(data.getType() == 210)
            return Color.parseColor("#F79A23");
        else if(data.getType() == 211)
            return Color.parseColor("#F54C4C");
        else
            return Color.parseColor("#F54C4C");
    }
}
