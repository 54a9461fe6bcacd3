/*
 * Lists live rooms of one kind, chosen by the LIVE_TYPE argument, under a title bar whose title
 * matches that kind. loadData passes the kind and currentPage to LiveTypeListModel, and a tapped
 * card opens through openNext.
 */
package com.fentenor.app.live.ui.list

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.live_list.LiveListAdapter
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.modle.LiveTypeListModel
import com.fentenor.app.live.ui.base.BaseListFragment
import com.fentenor.app.live.util.openNext
import com.fentenor.core.app.LatteCache
import com.hjq.bar.TitleBar

/**
 * 直播列表（按类型）：route /live/fragment/list_type in LiveListTypeActivity, with LIVE_TYPE (1 正在直播,
 * 2 即将开播, 3 直播回放), page by page; a card opens its room as in the live list.
 */
@Route(path = "/live/fragment/list_type")
class LiveTypeListFragment : BaseListFragment<ItemLiveListData, LiveTypeListModel>() {

    /**
     * Defaults to 1 when the argument is missing, so the title then reads 正在直播.
     */
    private val mType: Int by lazy { requireArguments().getInt("LIVE_TYPE", 1) }

    override fun setLayout(): Int = R.layout.live_fragment_list

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        super.onBindView(savedInstanceState, root)
        val topBar = findViewById<TitleBar>(R.id.topBar)
        // Any kind other than 1 or 2 gets the replay title; for example, LIVE_TYPE 7 reads 直播回放.
        topBar.setTitle(when (mType) {
            1 -> "正在直播"
            2 -> "即将开播"
            else -> "直播回放"
        })
        // Top padding of the status bar's height keeps the title below the status bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
    }

    override fun loadData() {
        mModel?.loadView(mType, currentPage)
    }

    override fun getBuildModel(): LiveTypeListModel {
        val model = LiveTypeListModel()
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<ItemLiveListData, BaseViewHolder> = LiveListAdapter()

    override fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        // The ?. call skips a position that has no item.
        return BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.openNext({ requireContext() }, { lifecycle() }, { childFragmentManager })
        }
    }
}
