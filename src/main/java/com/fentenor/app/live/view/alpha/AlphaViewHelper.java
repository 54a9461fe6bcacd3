package com.fentenor.app.live.view.alpha;

import android.view.View;

/**
 * The alpha of the Alpha* views: half transparent while pressed and, unless switched off, while
 * disabled. Each view keeps one and calls {@link #update()} when its pressed or enabled state
 * changes.
 */
class AlphaViewHelper {
    private static final float ALPHA_PRESSED = 0.5f;
    private static final float ALPHA_DISABLED = 0.5f;

    private final View mView;
    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    AlphaViewHelper(View view) {
        mView = view;
    }

    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        update();
    }

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        update();
    }

    void update() {
        float alpha = 1f;
        if (!mView.isEnabled()) {
            if (mChangeAlphaWhenDisable) {
                alpha = ALPHA_DISABLED;
            }
        } else if (mView.isPressed() && mChangeAlphaWhenPress) {
            alpha = ALPHA_PRESSED;
        }
        mView.setAlpha(alpha);
    }
}
