/*
 * Shows a three-page image guide in a banner that neither auto-plays nor loops, with its indicator
 * hidden and an accordion page transition. The banner is set up from init, after the
 * BasePopupWindow constructor has run, and each page change stores the selected position in index.
 * The popup registers on the event bus once its view is created and unregisters in onDestroy.
 * While it is registered, a WinliUserGuideCloseEvent delivered on the main thread dismisses it.
 */
package com.fentenor.ec.main.winli

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.fentenor.core.ui.banner.transform.AccordionTransformer
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.ec.R
import com.zhpan.bannerview.BannerViewPager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow

class WinliUserGuidePopup(context: Context) : BasePopupWindow(context) {
    private lateinit var bannerViewPager: BannerViewPager<Int, WinliUserGuideHolder>
    /**
     * Position of the currently selected guide page, updated by the page-change callback; starts
     * at the first page.
     */
    private var index = 0
    /**
     * Drawable resource ids of the guide pages in display order, handed to the banner by create.
     */
    private val list: ArrayList<Int> = ArrayList()

    init {
        initView()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.winli_popup_user_guide)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWinliUserGuideCloseEvent(event: WinliUserGuideCloseEvent) {
        dismiss()
    }

    private fun initView() {
        bannerViewPager = findViewById(R.id.bannViewPager)
        list.add(R.mipmap.launcher_01)
        list.add(R.mipmap.launcher_02)
        list.add(R.mipmap.launcher_03)
        // create(list) comes last, after the adapter, transformer and callback are set, and builds
        // the banner from the three ids.
        bannerViewPager
            .setAutoPlay(false)
            .setCanLoop(false)
            .setIndicatorVisibility(View.GONE)
            .setPageTransformer(AccordionTransformer())
            .setAdapter(WinliUserGuideAdapter())
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    index = position
                }
            })
            .create(list)
    }
}
