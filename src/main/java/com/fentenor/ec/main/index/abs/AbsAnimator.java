package com.fentenor.ec.main.index.abs;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} with empty bodies, so callers override only the callbacks
 * they need.
 */
public abstract class AbsAnimator implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
