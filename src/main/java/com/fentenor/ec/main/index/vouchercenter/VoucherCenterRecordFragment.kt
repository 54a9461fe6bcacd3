/*
 * Lists the current user's recharge records page by page and opens the detail screen for a tapped
 * row. onLazyInitView shows a loading state and schedules the first refresh. Pull-to-refresh also
 * calls refresh, which resets the page counter and replaces the adapter data. The adapter's
 * load-more callback calls loadMore, which appends the next page. Both requests share mPagingBean:
 * each success stores the server's current page and total, sets the current count to the adapter
 * size, and then advances the page index.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CollectionUtils
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.bean.PagingBean
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterRecordItemBean
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.rxjava.rxlife.lifeOnMain
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Description : 充值记录
 */
class VoucherCenterRecordFragment : LatteFragment() {
    /**
     * Paging state shared by refresh and loadMore; refresh resets it before it builds its request.
     */
    private var mPagingBean = PagingBean()
    private val mVoucherCenterRecordAdapter by lazy { VoucherCenterRecordAdapter() }

    override fun onBindView(savedInstanceState: Bundle?, view: View) {
        view.findViewById<TitleBar>(R.id.topBar).apply {
            setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
            setOnTitleBarListener(object : OnTitleBarClickListener() {
                override fun onLeftClick(v: View?) {
                    super.onLeftClick(v)
                    pop()
                }
            })
        }

        (view.findViewById<RecyclerView>(R.id.recyclerView))?.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mVoucherCenterRecordAdapter
        }

        // The clicked item is cast to the bean type and passed to the detail fragment, which
        // stores it as a serializable argument.
        mVoucherCenterRecordAdapter.setOnItemClickListener { _, _, position ->
            start(
                VoucherCenterRecordDetailFragment.newInstance(
                    mVoucherCenterRecordAdapter.data[position]
                            as VoucherCenterRecordItemBean
                )
            )
        }

        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            setOnRefreshListener {
                refresh()
            }
            setEnableOverScrollBounce(true)
            setEnableOverScrollDrag(true)
            // The refresh layout's own load-more is off because paging is driven by the adapter's
            // load-more listener set below.
            setEnableLoadMore(false)
        }

        mVoucherCenterRecordAdapter.run {
            setLoadMoreView(LatteLoadMoreView())
            // Load-more fires while four items are still left before the end, so the next page
            // starts loading before the list runs out.
            setPreLoadNumber(4)
            setOnLoadMoreListener({
                loadMore()
            }, view.findViewById(R.id.recyclerView))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): VoucherCenterRecordFragment {
            return VoucherCenterRecordFragment()
        }
    }

    override fun setLayout(): Int {
        return R.layout.voucher_center_fragment_record
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        showLoading()
        // The first refresh is posted 200 ms later on the RecyclerView, so it never runs if that
        // view is not found.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed({
            refresh()
        }, 200)
    }

    private fun refresh() {
        // The current page is reset while the request is built, so a pull always fetches the first
        // page again.
        RxGsonHttp.get("/blade-order/api//rechargeOrder/page")
            .add("refMemberId", LatteCache.getUserId())
            .add("current", mPagingBean.resetCurrentPage().currentPage)
            .asResponsePageList(
                VoucherCenterRecordItemBean::class.java
            )
            .lifeOnMain(this)
            .subscribe({
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                val list = it.records
                // An empty result shows the empty state and returns before the paging state or the
                // adapter data are touched.
                if (CollectionUtils.isEmpty(list)) {
                    showEmpty()
                    return@subscribe
                }
                mPagingBean.setCurrentPage(it.current).setTotal(it.total)

                mVoucherCenterRecordAdapter.setNewData(list)
                // Turns off load-more when the first page does not fill the screen.
                mVoucherCenterRecordAdapter.disableLoadMoreIfNotFullPage()
                mPagingBean.setCurrentCount(mVoucherCenterRecordAdapter.data.size)

                if (mPagingBean.isNoMoreData) {
                    mVoucherCenterRecordAdapter.loadMoreEnd()
                }
                // loadMore sends mPagingBean.currentPage as it is, so this call and setCurrentPage
                // above decide which page it requests next.
                mPagingBean.addPageIndex()
                showSuccess()
            }, OnError {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                it.show(context)
                // Errors also call showSuccess, so the screen leaves the loading state set in
                // onLazyInitView.
                showSuccess()
            })
    }

    private fun loadMore() {
        RxGsonHttp.get("/blade-order/api//rechargeOrder/page")
            .add("refMemberId", LatteCache.getUserId())
            .add("current", mPagingBean.currentPage)
            .asResponsePageList(
                VoucherCenterRecordItemBean::class.java
            )
            .lifeOnMain(this)
            .subscribe({
                val list = it.records
                mPagingBean.setCurrentPage(it.current).setTotal(it.total)

                mVoucherCenterRecordAdapter.addData(list!!)
                mPagingBean.setCurrentCount(mVoucherCenterRecordAdapter.data.size)

                // With no more data, the adapter shows its end footer. Otherwise loadMoreComplete
                // lets a later scroll start another load.
                if (mPagingBean.isNoMoreData) {
                    mVoucherCenterRecordAdapter.loadMoreEnd()
                } else {
                    mVoucherCenterRecordAdapter.loadMoreComplete()
                }
                mPagingBean.addPageIndex()
            }, OnError {
                it.show(context)
                // The page index is not advanced here, so the next load-more asks for the same
                // page again.
                mVoucherCenterRecordAdapter.loadMoreFail()
            })
    }

    override fun needWrapViewId(): Int {
        return R.id.recyclerView
    }
}
