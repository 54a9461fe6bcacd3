/*
 * Shows a list of items for one classify id, loaded page by page from the essay list endpoint.
 * newInstance stores the id in the arguments, and onCreate reads it back. onLazyInitView and
 * pull-to-refresh call initData, which replaces the list with the first page. The adapter's
 * load-more callback calls loadMore, which appends the next page. Both methods share mSort, a
 * cursor taken from the last item's createTime.
 */
package com.fentenor.ec.main.index.fortune

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnErrorEx
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfoEx
import com.fentenor.ec.R
import com.rxjava.rxlife.lifeOnMain
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.jessyan.autosize.utils.AutoSizeUtils

class FortuneItemFragment : LatteFragment() {
    private val mFortuneItemAdapter: FortuneItemAdapter by lazy {
        FortuneItemAdapter()
    }
    /**
     * Stays 0 when the fragment has no arguments, and 0 is then sent as classifyId.
     */
    private var mClassifyId: Long = 0L
    /**
     * Holds the last loaded item's createTime while the server reports another page. It is null
     * after a final page, so loadMore ends paging without a request.
     */
    private var mSort: String? = null

    companion object {
        @JvmStatic
        fun newInstance(classifyId: Long): FortuneItemFragment {
            val args = Bundle()
            args.putLong("classifyId", classifyId)
            val fragment = FortuneItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or without the key, the fragment falls back to 0 rather than failing.
        mClassifyId = arguments?.getLong("classifyId") ?: 0L
    }

    override fun needWrapViewId(): Int {
        return R.id.recyclerView
    }

    override fun onStateViewInflate(viewType: Int, view: View) {
        super.onStateViewInflate(viewType, view)

        if (viewType == 0) {
            findViewById<View>(R.id.linear).setBackgroundColor(Color.WHITE)
        }
    }

    override fun setLayout(): Int {
        return R.layout.fortune_item_fragment
    }

    /**
     * Refresh is the only way to reload the first page. Paging goes through the adapter's
     * load-more, so the layout's own load-more stays off.
     */
    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(true)
            setEnableLoadMore(false)
            this.setOnRefreshListener {
                initData()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.run {
            this.layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                RecyclerViewLinearItemDecoration.Builder(context)
                    .thickness(AutoSizeUtils.mm2px(context, 0.5f))
                    .color(ColorUtils.getColor(R.color.color_EEEEEE))
                    .paddingStart(AutoSizeUtils.mm2px(context, 10f))
                    .paddingEnd(AutoSizeUtils.mm2px(context, 10f))
                    .create()
            )
            adapter = mFortuneItemAdapter
        }

        mFortuneItemAdapter.run {
            setLoadMoreView(FortuneLoadMoreView())
            // Load-more fires while 4 items are still below the visible ones, so the next page is
            // requested before the user reaches the end.
            setPreLoadNumber(4)
            setOnLoadMoreListener({
                loadMore()
            }, requireView().findViewById(R.id.recyclerView))
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initData()
    }

    private fun initData() {
        // The first page is requested without a sort cursor, only the classify id and a page size
        // of 10.
        RxGsonHttp.get("/jxgmeasureapi/essay_list.cgi")
            .setDomainToBaseLiveUrlIfAbsent()
            .add("classifyId", mClassifyId)
            .add("pageSize", 10)
            .asResponseExPageListEx(FortuneItemBean::class.java)
            .lifeOnMain(this)
            .subscribe({
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // An empty first page shows the empty state and leaves the adapter and mSort as
                // they were.
                if (CollectionUtils.isEmpty(it.list)) {
                    showEmpty()
                } else {
                    mFortuneItemAdapter.setNewData(it.list)
                    // When the first page does not fill the screen, load-more is turned off so the
                    // adapter does not request more at once.
                    mFortuneItemAdapter.disableLoadMoreIfNotFullPage()
                    // The creation time of the last item is the cursor for the next page
                    mSort = if (it.hasNextPage) {
                        it.list.last().createTime
                    } else {
                        null
                    }
                    showSuccess()
                }
            }, object : OnErrorEx {
                override fun onError(ex: ErrorInfoEx) {
                    // On a failed refresh, only the spinner stops, and the existing list and
                    // cursor are kept.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    ex.show(context)
                }
            })
    }

    private fun loadMore() {
        if (mSort.isNullOrEmpty()) {
            mFortuneItemAdapter.loadMoreEnd()
            return
        }

        RxGsonHttp.get("/jxgmeasureapi/essay_list.cgi")
            .setDomainToBaseLiveUrlIfAbsent()
            .add("classifyId", mClassifyId)
            .add("sort", TimeUtils.string2Millis(mSort))
            .add("pageSize", 10)
            .asResponseExPageListEx(FortuneItemBean::class.java)
            .lifeOnMain(this)
            .subscribe({
                mFortuneItemAdapter.addData(it.list)
                if (it.hasNextPage) {
                    mSort = it.list.last().createTime
                    mFortuneItemAdapter.loadMoreComplete()
                } else {
                    mFortuneItemAdapter.loadMoreEnd()
                }
            }, object : OnErrorEx {
                override fun onError(ex: ErrorInfoEx) {
                    // mSort is not changed on failure, so a retry asks for the same page again.
                    mFortuneItemAdapter.loadMoreFail()
                    ex.show(context)
                }
            })
    }
}
