// Stand-in for XPopup's ScaleAlphaAnimator: scales and fades the popup content in and out.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class ScaleAlphaAnimator extends PopupAnimator {

    public ScaleAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    /**
     * This ignores popupAnimation and scales about the view's default centre pivot, whereas XPopup
     * sets the pivot from the animation kind.
     */
    @Override
    public void animateShow() {
        if (targetView == null) return;
        targetView.setAlpha(0f);
        targetView.setScaleX(0.8f);
        targetView.setScaleY(0.8f);
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start();
    }

    @Override
    public void animateDismiss() {
        if (targetView == null) return;
        targetView.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(250).start();
    }
}
