package com.hjq.bar.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the TitleBar library's style base (com.hjq.bar.style), written from the app's
 * callers: the look every {@link com.hjq.bar.TitleBar} takes once set by TitleBar.initStyle. Sizes
 * are pixels; heights include whatever the style adds (such as the status bar).
 */
public abstract class BaseTitleBarStyle {

    private final Context mContext;

    public BaseTitleBarStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics()) + 0.5f);
    }

    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public abstract int getTitleBarHeight();

    public abstract Drawable getBackground();

    public abstract Drawable getBackIcon();

    public abstract float getLeftSize();

    public abstract float getTitleSize();

    public abstract float getRightSize();

    public abstract Drawable getLeftBackground();

    public abstract Drawable getRightBackground();

    public abstract Drawable getLineDrawable();

    public abstract int getLeftColor();

    public abstract int getTitleColor();

    public abstract int getRightColor();

    public abstract boolean isLineVisible();
}
