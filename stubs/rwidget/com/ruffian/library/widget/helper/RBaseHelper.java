/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.helper.RBaseHelper): the background of an
 * R* widget, one GradientDrawable whose fill colour, corner radius and border the code sets.
 */
package com.ruffian.library.widget.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

public class RBaseHelper<T extends View> {

    protected final T mView;
    /**
     * Only the normal state exists here, set as a plain background, while the library's helper
     * also styles pressed, disabled and other states.
     */
    private final GradientDrawable mBackgroundNormal = new GradientDrawable();
    private int mBackgroundColorNormal;
    private float mCornerRadius;
    private int mBorderWidthNormal;
    private int mBorderColorNormal;
    private boolean mApplied;

    public RBaseHelper(T view) {
        mView = view;
    }

    public RBaseHelper<T> setBackgroundColorNormal(@ColorInt int color) {
        mBackgroundColorNormal = color;
        apply();
        return this;
    }

    public int getBackgroundColorNormal() {
        return mBackgroundColorNormal;
    }

    public RBaseHelper<T> setCornerRadius(float radius) {
        mCornerRadius = radius;
        apply();
        return this;
    }

    public RBaseHelper<T> setCornerRadius(int radius) {
        return setCornerRadius((float) radius);
    }

    public RBaseHelper<T> setBorderWidthNormal(int width) {
        mBorderWidthNormal = width;
        apply();
        return this;
    }

    public RBaseHelper<T> setBorderColorNormal(@ColorInt int color) {
        mBorderColorNormal = color;
        apply();
        return this;
    }

    private void apply() {
        mBackgroundNormal.setShape(GradientDrawable.RECTANGLE);
        mBackgroundNormal.setColor(mBackgroundColorNormal);
        mBackgroundNormal.setCornerRadius(mCornerRadius);
        mBackgroundNormal.setStroke(mBorderWidthNormal, mBorderColorNormal);
        if (!mApplied || mView.getBackground() != mBackgroundNormal) {
            mApplied = true;
            mView.setBackground(mBackgroundNormal);
        } else {
            mBackgroundNormal.invalidateSelf();
        }
    }
}
