/*
 * Shows queued notice texts one at a time. Each notice fades in, stays about 20 seconds, then
 * fades out. putNotice enqueues a text and tries to launch it, but launching happens only while
 * the view is not VISIBLE, so visibility acts as the busy flag. The end of the show animation
 * starts the hide animation, and the end of the hide animation hides the view and pulls the next
 * queued text. Detaching clears the queue and cancels both animations.
 */
package com.fentenor.app.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentenor.app.live.R;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 重要通知
 */
public class LiveRoomNoticeBroadcastView extends FrameLayout {
    private TextView mNotice;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private LinkedBlockingQueue<String> mNoticeBroadcastQueue = new LinkedBlockingQueue<>();
    /**
     * Milliseconds, used as the hide animation's start offset, so the fade-out begins 20 s after
     * it is started.
     */
    private static final int max_time = 20 * 1000;

    public LiveRoomNoticeBroadcastView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRoomNoticeBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRoomNoticeBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_notice_text, this);
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.live_fade_in_short);
        mHideAnimation = AnimationUtils.loadAnimation(context, R.anim.live_fade_out_short);
        mHideAnimation.setStartOffset(max_time);
        mNotice = view.findViewById(R.id.txt_notice);
        // Starting GONE marks the view idle, so the first putNotice launches at once.
        setVisibility(GONE);

        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the fade-out directly after the fade-in; its start offset supplies the
                // on-screen time.
                mNotice.setSelected(true);
                startAnimation(mHideAnimation);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mNotice.setSelected(false);
                // Must go GONE before launchNextBroadcast, otherwise the visibility check would
                // block the next notice.
                setVisibility(GONE);
                launchNextBroadcast();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNotice.setSelected(false);
        // The queue is cleared before cancelling. If a cancel reports an end to the listeners,
        // launchNextBroadcast finds nothing to start.
        mNoticeBroadcastQueue.clear();
        mShowAnimation.cancel();
        mHideAnimation.cancel();
    }

    public void putNotice(String msg) {
        // The queue is unbounded, so offer never blocks, but a null text throws
        // NullPointerException.
        mNoticeBroadcastQueue.offer(msg);
        launchNextBroadcast();
    }

    private void launchNextBroadcast() {
        if (getVisibility() != VISIBLE && !mNoticeBroadcastQueue.isEmpty()) {
            // Notices pile up in the queue while one is showing; they are only pulled here when
            // the view is idle.
            launch(mNoticeBroadcastQueue.poll());
        }
    }

    private void launch(String msg) {
        mNotice.setText(msg);
        startAnimation(mShowAnimation);
        setVisibility(VISIBLE);
    }
}
