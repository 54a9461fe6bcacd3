/*
 * ViewPager2 transformer that holds pages in place and cross-fades them. Any page at or beyond one
 * page away is hidden.
 */
package com.fentenor.core.ui.banner.transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 淡入淡出翻页：页面不平移，当前页渐隐，下一页在原位置渐显
 */
public class FadeInOutTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
            return;
        }
        //抵消滑动的位移，让页面停在原处
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1f - Math.abs(position));
    }
}
