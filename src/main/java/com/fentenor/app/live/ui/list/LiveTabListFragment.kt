/*
 * Shows one home tab's rooms under a header of banners and goods adverts, with layout, adapter and
 * decoration all taken from the LiveTab in its arguments. A refresh calls
 * LiveTabListModel.refreshData, and the header is filled when setHeaderData is called through
 * LiveTabListView. Header taps and item taps open their target through openNext. Between
 * onBindView and onDestroyView it listens on EventBus for login changes, which clear the model's
 * registration flag before refreshing.
 */
package com.fentenor.app.live.ui.list

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.event.UpdateLiveLoginUserEvent
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.bean.rep.LiveTab
import com.fentenor.app.live.bean.rep.RepLiveHomeGoodsAdvert
import com.fentenor.app.live.bean.rep.RepLiveTabBanner
import com.fentenor.app.live.listener.LiveTabListView
import com.fentenor.app.live.modle.LiveTabListModel
import com.fentenor.app.live.ui.base.BaseListFragment
import com.fentenor.app.live.util.AutoPlayUtil
import com.fentenor.app.live.util.addOnScrollListener
import com.fentenor.app.live.util.getAdapter
import com.fentenor.app.live.util.getItemDecoration
import com.fentenor.app.live.util.getLayoutManager
import com.fentenor.app.live.util.openNext
import com.fentenor.app.live.view.headerview.NewLiveHomeHeaderView
import com.fentenor.core.util.eventbus.EventBusUtil
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des 直播首页某一栏目的直播间列表（LiveHomePageAdapter 每页一个，栏目经 TAB_KEY 传入）
 * 头部为栏目的 banner 与广告商品，列表为直播中、预告、回放的直播间；栏目 isGrid 时为两列网格。
 */
@Route(path = "/live/fragment/home_list")
class LiveTabListFragment : BaseListFragment<ItemHomeLiveBean, LiveTabListModel>(), LiveTabListView {

    /**
     * Read once from TAB_KEY. The !! throws if the fragment was made without a tab, so create it
     * through newInstance.
     */
    private val mTab: LiveTab by lazy { requireArguments().getParcelable<LiveTab>(TAB_KEY)!! }

    /**
     * lateinit because it is made in onBindView; onResume and onPause check isInitialized before
     * touching it.
     */
    private lateinit var mHeaderView: NewLiveHomeHeaderView

    override fun setLayout(): Int {
        return R.layout.live_fragment_tab_list
    }

    /**
     * The tab decides the layout manager, adapter and item decoration, so one fragment class
     * serves both list and grid tabs.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager = mTab.getLayoutManager(requireContext())

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        super.onBindView(savedInstanceState, root)
        mHeaderView = NewLiveHomeHeaderView(requireContext())
        // Banner and advert taps resolve the context and lifecycle through lambdas, which are read
        // only when the tap happens.
        mHeaderView.onBannerClick = { banner -> banner.openNext({ requireContext() }, { lifecycle() }) }
        mHeaderView.onGoodsAdvertClick = { goodsAdvert -> goodsAdvert.openNext({ requireContext() }, { lifecycle() }) }
        addHeaderView(mHeaderView)
        // Adapter positions count the header, so the item of a position is shifted back by it.
        recyclerView.addOnScrollListener { position -> getItem(position - getHeaderCount())!! }
        // Registered here and unregistered in onDestroyView, so events reach only a fragment that
        // has a view.
        EventBusUtil.register(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A pull-to-refresh reloads the list, the banners and the adverts.
        addOnRefreshListener(OnRefreshListener { loadData() })
        // Load more asks for the next page; currentPage is the page after those shown.
        addLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mModel?.loadData(mTab, currentPage.toString())
        })
    }

    override fun loadData() {
        // Refresh goes through refreshData with the tab alone, while load more passes a page
        // number to loadData.
        mModel?.refreshData(mTab)
    }

    override fun getBuildModel(): LiveTabListModel {
        val model = LiveTabListModel()
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<ItemHomeLiveBean, BaseViewHolder> {
        return mTab.getAdapter()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        // The header count is passed as a function, so the decoration reads it when used rather
        // than now.
        return mTab.getItemDecoration(requireContext()) { getHeaderCount() }
    }

    override fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.openNext({ requireContext() }, { lifecycle() }, { childFragmentManager })
        }
    }

    override fun setHeaderData(tab: List<RepLiveTabBanner>?, banner: List<RepLiveHomeGoodsAdvert>?) {
        // Despite their names, tab carries the banners and banner carries the goods adverts. Null
        // becomes an empty list, so setData always receives lists.
        mHeaderView.setData(tab ?: emptyList(), banner ?: emptyList())
    }

    override fun onResume() {
        super.onResume()
        if (::mHeaderView.isInitialized) mHeaderView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (::mHeaderView.isInitialized) mHeaderView.onPause()
        // The muted preview stops when the page leaves the screen.
        AutoPlayUtil.releaseVideoView()
    }

    /**
     * Login or logout changes who is registered, so the next refresh registers again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChange(eventMessage: UpdateLiveLoginUserEvent) {
        // The flag is cleared before refreshData, so that refresh already sees it false.
        mModel?.isRegisterTxy = false
        mModel?.refreshData(mTab)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    companion object {
        const val TAB_KEY = "TAB_KEY"

        @JvmStatic
        fun newInstance(tab: LiveTab): LiveTabListFragment {
            return LiveTabListFragment().apply {
                arguments = Bundle().apply {
                    // The tab is stored under TAB_KEY, which is where mTab reads it.
                    putParcelable(TAB_KEY, tab)
                }
            }
        }
    }
}
