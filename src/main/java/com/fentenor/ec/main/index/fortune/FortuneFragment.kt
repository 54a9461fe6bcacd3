/*
 * Shows a title bar over a tabbed pager of article categories. The category list is fetched once
 * `onLazyInitView` runs. `initTab` then builds one `FortuneItemFragment` per category, binds them
 * to the `ViewPager` and `SlidingTabLayout`, and bolds the selected tab title. `mTabs` holds the
 * category names and is shared by `initTab` and `changeTabStyle`, so the styling loop follows its
 * size. The left title-bar button finishes the host activity.
 */
package com.fentenor.ec.main.index.fortune

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnErrorEx
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfoEx
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.functions.Consumer

/**
 * 文件：FortuneFragment
 * 描述：精选好文
 */
class FortuneFragment : LatteFragment() {

    /**
     * Category names in server order; entry i is the title of the page at pager position i.
     */
    private val mTabs = mutableListOf<String>()

    override fun setLayout(): Int {
        return R.layout.fortune_fragment
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        val topBar: TitleBar = view!!.findViewById(R.id.topBar)
        topBar.title = "精选好文"
        // 绘制占位状态栏
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                // Closes the whole host activity, not just this fragment.
                currentActivity.finish()
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Starts the category request; `initTab` runs only when it succeeds.
        loadTab()
    }

    /**
     * 加载tab
     */
    private fun loadTab() {
        // The relative path gets the base live URL as its domain only when none is set. Each list
        // item is mapped to `FortuneTabBean`, and `lifeOnMain` ties the subscription to this
        // fragment and delivers results on the main thread. Failures are only shown to the user,
        // with no retry.
        RxGsonHttp.get("/jxgmeasureapi/essay_category_list.cgi")
            .setDomainToBaseLiveUrlIfAbsent()
            .asResponseExList(FortuneTabBean::class.java)
            .lifeOnMain(this)
            .subscribe(Consumer{
                initTab(it)
            }, object : OnErrorEx {
                override fun onError(error: ErrorInfoEx) {
                    error.show(context)
                }
            })
    }

    /**
     * 初始化tab
     */
    private fun initTab(datas: List<FortuneTabBean>) {
        // Pages and titles are appended in the same loop, so page i and title i stay aligned.
        val fragmentList = mutableListOf<Fragment>()

        datas.forEach {
            fragmentList.add(FortuneItemFragment.newInstance(it.classifyId))
            mTabs.add(it.classifyName)
        }

        // 初始化数据
        view!!.findViewById<ViewPager>(R.id.viewPager)?.run {
            this.adapter = FortunePagerAdapter(childFragmentManager, fragmentList)
            // Keeps every category page alive, so with 5 categories the limit is 5 and switching
            // tabs does not recreate pages.
            this.offscreenPageLimit = datas.size

            this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                // Swipes and tab taps both route into `changeTabStyle`, so the bold title follows
                // either input.
                override fun onPageSelected(position: Int) {
                    changeTabStyle(position)
                }
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        view!!.findViewById<SlidingTabLayout>(R.id.tabLayout)?.run {
            // The titles array is passed alongside the pager, so its length must match the
            // adapter's page count.
            this.setViewPager(this@FortuneFragment.view!!.findViewById(R.id.viewPager), mTabs.toTypedArray())

            this.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    changeTabStyle(position)
                }
                override fun onTabReselect(position: Int) {
                }
            })
        }
        // No selection event has fired yet, so the first tab is bolded by hand.
        changeTabStyle(0)
    }

    /**
     * 动态改变SlidingTabLayout的tab样式
     */
    private fun changeTabStyle(position: Int) {
        // Only the title at `position` is bolded and all others are cleared. For example, position
        // 2 of 4 tabs sets index 2 true and indices 0, 1 and 3 false.
        for (i in 0 until mTabs.size) {
            val titleView = view!!.findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(i) // 获取指定下标的Tab
            titleView.paint.isFakeBoldText = i == position
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FortuneFragment {
            return FortuneFragment()
        }
    }
}
