/*
 * Scales each page from `MIN_SCALE` at positions ±1 up to full size at 0, pivoting on the edge
 * that faces the centre page so shrunken neighbours stay close to it.
 */
package com.fentenor.app.live.view.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 两侧的页面缩小，滑到中间时恢复原大小
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotY(height / 2f);
        if (position < -1 || position > 1) {
            // 看不到的页面
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            // Pages beyond ±1 keep the minimum scale and the same inward pivot, so they are
            // already sized when they scroll in.
            page.setPivotX(position < 0 ? width : 0);
        } else {
            // position 为 0 时原大小，-1 / 1 时最小
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Position 0.5 gives 0.85 + 0.15 × 0.5 = 0.925.
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotX(position < 0 ? width : (position > 0 ? 0 : width / 2f));
        }
    }
}
