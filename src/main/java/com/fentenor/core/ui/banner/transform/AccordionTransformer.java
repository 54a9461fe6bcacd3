/*
 * ViewPager2 transformer that squeezes a page horizontally toward its outer edge as it moves off
 * center. Pages more than one page away get their scale reset to 1.
 */
package com.fentenor.core.ui.banner.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 手风琴翻页：离开的一页向外侧边缘收拢，进入的一页从边缘展开
 */
public class AccordionTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(1f);
            return;
        }
        //左边一页以左边缘为轴，右边一页以右边缘为轴
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        // Scale is 1 minus the distance from center. At position -0.25 the page is 0.75 wide,
        // pivoting on its left edge; at 0.4 it is 0.6 wide, pivoting on its right edge.
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
