/*
 * Defines the app-wide title bar look for the TitleBar library. The bar has a left-to-right red
 * gradient background, a white back icon, white text and a visible light grey divider. Sizes are
 * given in dp and converted to pixels with the base style's dp2px. The height adds the cached
 * status bar height, so the bar also covers the status bar strip.
 */
package com.fentenor.ec.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.hjq.bar.style.BaseTitleBarStyle;
import com.fentenor.core.app.LatteCache;
import com.fentenor.ec.R;

public class LatteTitleBarStyle extends BaseTitleBarStyle {



    public LatteTitleBarStyle(Context context) {
        super(context);
    }

    @Override
    public int getTitleBarHeight() {
        // For example, at density 2 with a 24 px status bar: 49 dp becomes 98 px, plus 24 gives
        // 122 px.
        return dp2px(49)+ LatteCache.getStatusBarHeight();
    }

    @Override
    public Drawable getBackground() {
        // A new drawable is built on every call, running from the first ARGB color on the left to
        // the second on the right.
        GradientDrawable bgDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xffe03535,0xffbe185c});
        return  bgDrawable;
    }

    @Override
    public Drawable getBackIcon() {
        return getDrawable( R.mipmap.icon_top_left_back_white);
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
    public Drawable getRightBackground() {
        // Mirrors the left side, so neither side button gets a background drawable.
        return getLeftBackground();
    }

    @Override
    public Drawable getLeftBackground() {
        return null ;
    }

    @Override
    public Drawable getLineDrawable() {
        return new ColorDrawable(0xffececec);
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
    public int getTitleColor() {
        return Color.WHITE;
    }
    @Override
    public boolean isLineVisible() {
        return true;
    }
}
