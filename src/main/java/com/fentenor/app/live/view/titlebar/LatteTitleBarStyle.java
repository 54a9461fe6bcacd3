/*
 * Supplies the look that TitleBar reads for each bar: a left-to-right two-color gradient, a white
 * back icon and white texts, 16/18/16 dp text sizes and a visible light divider line. The bar's
 * height includes the cached status bar height, so its content sits below the status bar.
 */
package com.fentenor.app.live.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.hjq.bar.style.BaseTitleBarStyle;
import com.fentenor.app.live.R;
import com.fentenor.core.app.LatteCache;

public class LatteTitleBarStyle extends BaseTitleBarStyle {


    public LatteTitleBarStyle(Context context) {
        super(context);
    }


    @Override
    public int getTitleBarHeight() {
        // The status bar height is read from LatteCache on each call, so the value SplashActivity
        // caches when its window gains focus feeds in here. For example, if dp2px(49) gives 147 px
        // and the cache holds 72 px, the bar is 219 px tall.
        return dp2px(49)+LatteCache.getStatusBarHeight();
    }

    @Override
    public Drawable getBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xffE03535,0xffBE185C});
        return gradientDrawable;
    }

    @Override
    public Drawable getBackIcon() {
        return getDrawable(R.mipmap.icon_top_left_back_white);
    }

    @Override
    public float getLeftSize() {
        return dp2px(16);
    }

    @Override
    public float getTitleSize() {
        return dp2px(18);
    }

    @Override
    public float getRightSize() {
        return dp2px(16);
    }

    @Override
    public int getTitleColor() {
        return Color.WHITE;
    }

    @Override
    public int getLeftColor() {
        return Color.WHITE;
    }

    @Override
    public int getRightColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isLineVisible() {
        return true;
    }

    @Override
    public Drawable getLineDrawable() {
        return new ColorDrawable(0xFFECECEC);
    }

    @Override
    public Drawable getLeftBackground() {
        return null;
    }

    @Override
    public Drawable getRightBackground() {
        // The right side reuses the left background, so a change to getLeftBackground applies to
        // both sides.
        return getLeftBackground();
    }
}
