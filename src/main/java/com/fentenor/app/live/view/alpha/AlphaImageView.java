package com.fentenor.app.live.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that turns half transparent while pressed and, unless switched off, while disabled.
 */
public class AlphaImageView extends ImageView implements AlphaViewInf {

    private static final float ALPHA_PRESSED = 0.5f;
    private static final float ALPHA_DISABLED = 0.5f;

    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    public AlphaImageView(Context context) {
        this(context, null);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        float alpha = 1f;
        if (!isEnabled()) {
            if (mChangeAlphaWhenDisable) {
                alpha = ALPHA_DISABLED;
            }
        } else if (isPressed() && mChangeAlphaWhenPress) {
            alpha = ALPHA_PRESSED;
        }
        setAlpha(alpha);
    }
}
