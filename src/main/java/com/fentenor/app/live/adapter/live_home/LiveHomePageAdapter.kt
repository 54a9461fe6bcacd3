/*
 * Pager adapter that builds one fragment per live tab through an ARouter route, passing the tab as
 * a parcelable. Item ids pack a generation counter into the upper 32 bits and the position into
 * the lower 32. Each updateTabs call therefore invalidates every old id, and the pager rebuilds
 * all pages.
 */
package com.fentenor.app.live.adapter.live_home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.bean.rep.LiveTab
import com.fentenor.app.live.util.toBoolean
import com.fentenor.core.fragments.LatteFragment

class LiveHomePageAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private var tabs: MutableList<LiveTab>? = null

    private var generation = 0L

    fun updateTabs(tabs: MutableList<LiveTab>) {
        this.tabs = tabs
        generation++
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tabs?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Example: generation 2 and position 3 give 0x0000000200000003.
        return (generation shl 32) or position.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return (itemId ushr 32) == generation && (itemId and 0xFFFFFFFFL) < itemCount
    }

    /**
     * 初始化list的时候默认显示的项目
     */
    fun getInitialPosition(): Int {
        // Returns the index of the first tab flagged as default. It returns 0 only when tabs is
        // null, since forEachIndexed otherwise yields Unit, and -1 when tabs exist but none is
        // default.
        tabs?.forEachIndexed { index, liveTab ->
            if (liveTab.isDefault.toBoolean()) {
                return index
            }
        } ?: return 0
        return -1
    }

    override fun createFragment(position: Int): Fragment {
        return ARouter.getInstance()
            .build("/live/fragment/home_list")
            .withParcelable("TAB_KEY", tabs?.get(position))
            .navigation() as LatteFragment
    }
}
