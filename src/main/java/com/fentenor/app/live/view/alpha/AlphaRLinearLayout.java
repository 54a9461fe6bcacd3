/*
 * Passes pressed and enabled changes on to an `AlphaViewHelper`, which sets this layout's alpha to
 * 0.5 when disabled with that effect on, or when pressed while enabled, and to 1 otherwise.
 * Turning either effect off through its setter takes effect immediately.
 */
package com.fentenor.app.live.view.alpha;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.RLinearLayout;

/**
 * RLinearLayout whose alpha drops while pressed and while disabled.
 */
public class AlphaRLinearLayout extends RLinearLayout implements AlphaViewInf {

    /** Made on first use: the super constructor may already set the pressed or enabled state. */
    private AlphaViewHelper mAlphaViewHelper;

    public AlphaRLinearLayout(Context context) {
        super(context);
    }

    public AlphaRLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        alphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        alphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    /**
     * The base state is set before `update()` so the helper sees the new pressed value; disabled
     * takes precedence over pressed in the result.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        alphaViewHelper().update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        alphaViewHelper().update();
    }

    /**
     * The helper is made lazily rather than in a field initialiser, since field initialisers run
     * only after the super constructor returns.
     */
    private AlphaViewHelper alphaViewHelper() {
        if (mAlphaViewHelper == null) mAlphaViewHelper = new AlphaViewHelper(this);
        return mAlphaViewHelper;
    }
}
