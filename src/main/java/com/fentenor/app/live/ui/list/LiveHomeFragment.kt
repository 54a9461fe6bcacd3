/*
 * Drives the live home screen: a collapsing header whose background image slides with the app bar,
 * and a tab strip linked to a ViewPager2 of category pages. onBindView sets the status-bar margin
 * and the click handlers. onLazyInitView measures the header once after layout and stores the
 * result in translationY, which the app bar offset listener later reads. It then attaches
 * tabAdapter to the pager, renders any cached tabs and calls loadTab. Both the cache and a
 * successful loadTab feed setData, which hides the loading and error layouts and rebuilds the
 * tabs; a failure goes to setError, whose retry button calls loadTab again.
 */
package com.fentenor.app.live.ui.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.viewpager2.widget.ViewPager2

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.fentenor.app.live.LiveCache
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.live_home.LiveHomePageAdapter
import com.fentenor.app.live.bean.rep.RepLiveHomeTab
import com.fentenor.app.live.bean.rep.isChange
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveHomeService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.associateWithMagicIndicator
import com.fentenor.app.live.util.buildWithMagicNavigator
import com.fentenor.app.live.util.checkCache
import com.fentenor.app.live.view.alpha.AlphaRRelativeLayout
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.util.glide.LatteImageLoader
import com.ruffian.library.widget.RLinearLayout

import me.jessyan.autosize.utils.AutoSizeUtils

import net.lucode.hackware.magicindicator.MagicIndicator

import java.util.UUID

import kotlin.math.abs

class LiveHomeFragment : LatteFragment() {
    /**
     * Created on first use and bound to the child fragment manager and this fragment's lifecycle;
     * onLazyInitView attaches it to the pager, and setData replaces its tabs and reads its initial
     * position.
     */
    private val tabAdapter: LiveHomePageAdapter by lazy { LiveHomePageAdapter(childFragmentManager,lifecycle) }
    /**
     * Distance in pixels the header background moves up when the app bar is fully collapsed; it
     * stays 0 until the first global layout sets it, so any offsets reported earlier leave the
     * background in place.
     */
    var translationY = 0;

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        val topBar = requireView().findViewById<RelativeLayout>(R.id.top_bar)
        // Pushes the bar below the status bar; if the params are not MarginLayoutParams, the safe
        // cast yields null and the margin is left unchanged.
        topBar.updateLayoutParams<ViewGroup.LayoutParams> {
            (this as? ViewGroup.MarginLayoutParams)?.topMargin = LatteCache.getStatusBarHeight()
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            currentActivity.finish()
        }
        // Swaps the error layout for the loading layout before requesting again; the loading
        // layout stays visible until setData or setError runs.
        requireView().findViewById<AlphaRRelativeLayout>(R.id.retry_btn).setOnClickListener {
            requireView().findViewById<View>(R.id.error_layout).visibility = View.GONE
            requireView().findViewById<View>(R.id.load_layout).visibility = View.VISIBLE
            loadTab()
        }
        requireView().findViewById<RLinearLayout>(R.id.search_layout).setOnClickListener {
            LatteToast.showCenterLong("暂不支持")
        }
        requireView().findViewById<ImageView>(R.id.search_button).setOnClickListener {
            LatteToast.showCenterLong("暂不支持")
        }
    }

    //修改自定义布局
    override fun setLayout(): Int {
        return R.layout.live_fragment_home_new
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val topBar = requireView().findViewById<RelativeLayout>(R.id.top_bar)
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so this block runs a single time; otherwise every later layout
                // pass would register another offset listener.
                topBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val topBg = requireView().findViewById<SimpleDraweeView>(R.id.top_bg)
                val bgBottom = topBg.bottom
                // Example: a background bottom of 600, a bar bottom of 200 and 40 mm converting to
                // 60 px give 600 - 200 - 60 = 340, so when collapsed the image bottom ends 60 px
                // below the bar bottom.
                translationY = bgBottom - topBar.bottom - AutoSizeUtils.mm2px(requireContext(), 40f).toInt()
                // Last offset seen, captured by the listener so that repeated callbacks with an
                // unchanged offset return early.
                var vOffset = 0
                requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
                    .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
                        if (vOffset == verticalOffset) {
                            return@OnOffsetChangedListener
                        }
                        vOffset = verticalOffset
                        // AppBarLayout reports 0 when fully expanded and values down to
                        // -totalScrollRange as it collapses.
                        if (verticalOffset == 0) {
                            LogUtils.i("展开状态")
                            //展开
                            requireView().findViewById<ImageView>(R.id.search_button).visibility = View.GONE
                            requireView().findViewById<SimpleDraweeView>(R.id.top_bg).translationY = 0F
                        } else {
                            val absVerticalOffset = abs(verticalOffset)
                            // Offsets at or beyond the full scroll range count as collapsed.
                            if (absVerticalOffset >= layout.totalScrollRange) {
                                LogUtils.i("折叠状态")
                                //折叠状态
                                requireView().findViewById<ImageView>(R.id.search_button).visibility = View.VISIBLE
                                requireView().findViewById<SimpleDraweeView>(R.id.top_bg).translationY = -translationY.toFloat()
                            } else {
                                //中间状态
                                val top_bg = requireView().findViewById<SimpleDraweeView>(R.id.top_bg)
                                // verticalOffset is negative, so the image moves up in proportion:
                                // with translationY 340, offset -150 and range 300 it gets 340 *
                                // -0.5 = -170, meeting 0 and -340 at the two ends.
                                top_bg.translationY = translationY * (verticalOffset.toFloat() / layout.totalScrollRange)
                                LogUtils.i("中间状态 verticalOffset：$verticalOffset")
                            }
                        }
                    })
            }
        })
        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager)
        val tabLayout: MagicIndicator = requireView().findViewById(R.id.tabLayout)
        // Links pager page changes to the tab indicator.
        viewPager.associateWithMagicIndicator(tabLayout)
        viewPager.adapter = tabAdapter
        //加载网络前先读取缓存
        checkCache { repLiveHomeTab -> setData(repLiveHomeTab) }
        //加载网络响应
        loadTab()
    }

    //加载tab 和顶部背景
    private fun loadTab() {
        val service = HttpManager.getInstance().getService(LiveHomeService::class.java)
        val tabCategory = LatteCache.getTabCategory()
        // A fresh random id is sent with each request.
        val requestId = UUID.randomUUID().toString()
        service.loadLiveTab(tabCategory, requestId)
            .compose(RxUtils.io_main())
            .subscribe(object : LiveSubscriber<RepLiveHomeTab>() {
                override fun onNext(repLiveHomeTab: RepLiveHomeTab) {
                    // The fragment's view may be gone by the time the response arrives, and
                    // setData calls requireView, which would throw then.
                    if (view == null) return
                    // Only data for which isChange returns true is applied; otherwise the current
                    // screen, including any cached tabs, is kept.
                    if (repLiveHomeTab.isChange()) {
                        setData(repLiveHomeTab)
                    }
                }

                override fun onError(e: Throwable) {
                    // The error UI needs a live view, but the cached tab data is cleared in either
                    // case.
                    if (view != null) setError(e)
                    LiveCache.liveHomeTab = null
                }
            })
    }

    private fun setError(e: Throwable) {
        requireView().findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.load_layout).visibility = View.GONE
        // The message comes from LiveSubscriber.getErrorText for the caught error.
        requireView().findViewById<TextView>(R.id.tv_retry_text).text = LiveSubscriber.getErrorText(e)
    }

    /**
     * Called from both the cache callback and a network response, so either source renders through
     * the same path and clears both overlays.
     */
    private fun setData(repLiveHomeTab: RepLiveHomeTab) {
        requireView().findViewById<View>(R.id.error_layout).visibility = View.GONE
        requireView().findViewById<View>(R.id.load_layout).visibility = View.GONE
        LatteImageLoader.loadImage(repLiveHomeTab.backGround,requireView().findViewById(R.id.top_bg))
        // The initial position is read after updateTabs, so it reflects the adapter's new tabs.
        tabAdapter.updateTabs(repLiveHomeTab.categoryList)
        //重新设置当前选中的item
        val initialPosition = tabAdapter.getInitialPosition()
        requireView().findViewById<ViewPager2>(R.id.view_pager)?.let {
            val titleList = repLiveHomeTab.categoryList.map { bean -> bean.categoryName }
            // Titles follow categoryList order, the same list given to the adapter, so indicator
            // index i matches page i.
            it.buildWithMagicNavigator(titleList,requireView().findViewById(R.id.tabLayout))

            //重新设置当前选中的item
            requireView().findViewById<ViewPager2>(R.id.view_pager)?.setCurrentItem(initialPosition,false)
        }
    }
    companion object {
        @JvmStatic
        fun newInstance() =
            LiveHomeFragment().apply {
                // Gives the fragment an empty arguments bundle; no values are put in it.
                arguments = Bundle().apply {
                }
            }
    }
}
