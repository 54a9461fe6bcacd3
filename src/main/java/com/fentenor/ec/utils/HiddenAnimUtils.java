/*
 * Expands and collapses a view by animating its layout height, using a single shared instance. A
 * caller first binds the target view, a second view and a height in dp with hiddenAnimUtils(),
 * then calls toggle(). toggle() reads the bound view's current visibility to choose between
 * opening and closing. Opening animates from 0 up to the stored pixel height, and closing animates
 * from the current height down to 0, then hides the view. Binding again replaces the stored views
 * for every caller, because all callers share the instance.
 */
package com.fentenor.ec.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.fentenor.core.util.DialogUtils;

public class HiddenAnimUtils {

    private static HiddenAnimUtils instance = null;

    private int mHeight;

    private View hideView;
    private View down;
    private RotateAnimation animation;

    private HiddenAnimUtils() {
    }

    /**
     * Creates the shared instance on first use and checks again under the lock, so two threads
     * that both see null still build only one instance.
     */
    public static HiddenAnimUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new HiddenAnimUtils();
                }
            }
        }
        return instance;
    }

    public HiddenAnimUtils hiddenAnimUtils(Context context, View hideView, View down, int mxHeight) {
        this.hideView = hideView;
        this.down = down;
        //dp转像素的方法
        float scale = context.getResources().getDisplayMetrics().density;//获取屏幕密度
        // Converts dp to pixels, rounding to the nearest pixel: 33 dp at density 2.75 gives 90.75
        // + 0.5 = 91.25, which truncates to 91.
        mHeight = (int) (mxHeight * scale + 0.5);
        // Returns the shared instance so toggle() can be chained onto the call.
        return instance;
    }


    public void toggle() {
        // Any state other than VISIBLE, whether GONE or INVISIBLE, counts as closed and triggers
        // opening.
        if (hideView.getVisibility() == View.VISIBLE) {
            closeAnimate(hideView);
        } else {
            openAnim(hideView);
        }
    }

    private void startAnimation() {//箭头动画
        if (hideView.getVisibility() == View.VISIBLE) {
            animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(true);
        down.startAnimation(animation);
    }

    // 打开
    private void openAnim(final View v) {
        // The view is made visible before the animation starts at height 0, so each growing height
        // is drawn.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, mHeight);
        animator.start();
    }

    // 关闭
    private void closeAnimate(final View view) {
        // Collapsing starts from the measured height rather than mHeight, so a view laid out at a
        // different size still shrinks smoothly from where it is.
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only once its height reaches 0, so the next toggle sees it as
                // closed and opens it again.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // No duration is set, so ValueAnimator's default of 300 ms applies.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Writing the height into the layout params and setting them again makes the view
                // lay out anew on every frame.
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
