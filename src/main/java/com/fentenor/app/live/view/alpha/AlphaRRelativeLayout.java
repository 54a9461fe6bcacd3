package com.fentenor.app.live.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.RRelativeLayout;

/**
 * RRelativeLayout whose alpha drops while pressed and while disabled.
 */
public class AlphaRRelativeLayout extends RRelativeLayout implements AlphaViewInf {
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.5f;

    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    public AlphaRRelativeLayout(Context context) {
        super(context);
    }

    public AlphaRRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        updateAlpha();
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        updateAlpha();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        if (mChangeAlphaWhenDisable && !isEnabled()) {
            setAlpha(DISABLED_ALPHA);
        } else if (mChangeAlphaWhenPress && isPressed()) {
            setAlpha(PRESSED_ALPHA);
        } else {
            setAlpha(1f);
        }
    }
}
