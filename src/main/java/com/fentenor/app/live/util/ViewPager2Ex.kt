/*
 * Links a ViewPager2 to tab widgets so that page and tab selection follow each other.
 * associateWithTabLayout wires a CommonTabLayout in both directions. For a MagicIndicator the work
 * is split in two. One of the two builders installs a CommonNavigator whose title clicks move the
 * pager, and associateWithMagicIndicator forwards the pager's scroll and selection events to the
 * indicator. A MagicIndicator needs both calls to follow clicks and swipes, because neither
 * builder registers a page callback itself.
 */
package com.fentenor.app.live.util

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

//ViewPager2 与 CommonTabLayout 双向关联
fun ViewPager2.associateWithTabLayout(
    tabLayout: CommonTabLayout,
    smoothScroll: Boolean = false,
    changeCall: ((position: Int) -> Unit)? = null,
) {
    tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            // Skipping when the pager already shows this page avoids a redundant page change and
            // an extra changeCall for it.
            if (currentItem != position) {
                //false无缝滚动，true有滚动时间能见到两个fragment
                setCurrentItem(position, smoothScroll)
                // changeCall is reported here for tab-driven changes, and from the page callback
                // below for swipe-driven ones.
                changeCall?.invoke(position)
            }

        }

        override fun onTabReselect(position: Int) {}
    })
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The check keeps a page change that came from the tab itself from setting the tab
            // again.
            if (tabLayout.currentTab != position) {
                // Posting defers the tab update and changeCall to the tab layout's message queue,
                // so they run after this page callback returns, not inside it.
                tabLayout.post {
                    tabLayout.currentTab = position
                    changeCall?.invoke(position)
                }
            }
        }
    })
}

/**
 * Only forwards events. Pair it with one of the builders below, which set the indicator's
 * navigator but register no page callback.
 */
fun ViewPager2.associateWithMagicIndicator(magicIndicator: MagicIndicator) {
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            magicIndicator.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            magicIndicator.onPageSelected(position)
        }

    })
}

fun ViewPager2.buildWithMagicNavigator(
    titles: List<String>,
    magicIndicator: MagicIndicator
) {
    val commonNavigator = CommonNavigator(context)
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        // getCount and getTitleView both read titles directly, so title i labels pager page i.
        override fun getCount() = titles.size

        override fun getIndicator(context: Context?): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                // MODE_EXACTLY draws a fixed 21dp-wide, 2dp-high line under the selected title,
                // with 1dp rounded ends and a 3dp offset.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                lineWidth = UIUtil.dip2px(context, 21.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                startInterpolator = AccelerateInterpolator()
                yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                endInterpolator = DecelerateInterpolator(2.0f)
                setColors(Color.WHITE)
            }
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            return ScaleTransitionPagerTitleView(context).apply {
                // The normal and selected colours are both white, so colour gives no selection cue
                // here.
                normalColor = Color.WHITE
                selectedColor = Color.WHITE
                textSize = 20f
                text = titles[index]
                // A title click jumps to its page without animation. The indicator follows only if
                // associateWithMagicIndicator was also called on this pager.
                setOnClickListener { this@buildWithMagicNavigator.setCurrentItem(index, false) }
            }
        }
    }
    magicIndicator.navigator = commonNavigator
}
fun ViewPager2.buildWithMagicNavigatorLiveGoods(
    titles: List<String>,
    magicIndicator: MagicIndicator
) {
    val commonNavigator = CommonNavigator(context)
    // Adjust mode spreads the titles across the indicator's width instead of laying them out at
    // their own widths.
    commonNavigator.isAdjustMode=true
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount() = titles.size

        override fun getIndicator(context: Context?): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                // MODE_WRAP_CONTENT sizes the line to each title's content, which is why no
                // lineWidth is set here.
                mode = LinePagerIndicator.MODE_WRAP_CONTENT
                lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                startInterpolator = AccelerateInterpolator()
                yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                endInterpolator = DecelerateInterpolator(2.0f)
                setColors(Color.parseColor("#FF333333"))
            }
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            return BoldTransitionPagerTitleView(context).apply {
                // Unlike the white variant, the normal and selected colours differ, going from
                // grey to near-black.
                normalColor = Color.parseColor("#FF666666")
                selectedColor = Color.parseColor("#FF332F30")
                textSize = 14f
                text = titles[index]
                setOnClickListener { this@buildWithMagicNavigatorLiveGoods.setCurrentItem(index, false) }
            }
        }
    }
    magicIndicator.navigator = commonNavigator
}
