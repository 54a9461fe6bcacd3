/*
 * Each `startHeart` call adds a new coloured circle at the bottom centre. It animates the circle's
 * rise, sideways drift and fade together over `DURATION`, then removes the view when the animation
 * ends. Calls do not wait for one another, so several circles can be on screen at once.
 */
package com.fentenor.app.live.view.praiseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * 点赞飘心：每次 startHeart 从底部中间飘起一颗心，向上移动并渐隐后移除。
 */
public class PraiseLayout extends FrameLayout {
    private static final int[] HEART_COLORS = {
            Color.parseColor("#FF4D6A"), Color.parseColor("#FF9F2E"),
            Color.parseColor("#7B61FF"), Color.parseColor("#2EC7FF")};
    private static final long DURATION = 1500;

    private final Random mRandom = new Random();

    public PraiseLayout(Context context) {
        this(context, null);
    }

    public PraiseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    public void startHeart() {
        // The circle is 20 dp, converted to pixels.
        int size = (int) (getResources().getDisplayMetrics().density * 20);
        final View heart = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The colour is picked at random from `HEART_COLORS` for each circle.
        drawable.setColor(HEART_COLORS[mRandom.nextInt(HEART_COLORS.length)]);
        heart.setBackground(drawable);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(heart, params);

        // The circle rises the layout height minus its own size, reaching the top, but at least
        // three sizes. At density 3 (size 60 px) and height 900 it rises 840 px; at height 0 it
        // rises 180 px.
        float rise = Math.max(getHeight() - size, size * 3);
        // The sideways drift is uniform in [-size, size), so about ±60 px at density 3.
        float drift = (mRandom.nextFloat() - 0.5f) * size * 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0f, -rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0f, drift),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed at the end so children do not pile up after repeated calls.
                removeView(heart);
            }
        });
        set.start();
    }

    /** One heart for a like in a live room. */
    public void addHeart() {
        // Does exactly what `startHeart` does.
        startHeart();
    }
}
