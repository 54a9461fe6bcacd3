/*
 * Shows a list in a RecyclerView inside a SmartRefreshLayout, switching between loading, empty,
 * error and data states by swapping the adapter's empty view. onBindView builds the model, wires
 * the adapter and inflates the three state views. onLazyInitView then shows the loading view and
 * calls the subclass's loadData. The model reports back through setData for a first page, addData
 * for later pages, and the error and empty setters, while currentPage tracks the page to request
 * next.
 */
package com.fentenor.app.live.ui.base

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CollectionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.listener.BaseListView
import com.fentenor.app.live.modle.BaseModel
import com.fentenor.core.fragments.LatteFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseListFragment<ITEM, M : BaseModel<out BaseListView<ITEM>>> : LatteFragment(), BaseListView<ITEM> {

    /**
     * Set from getBuildModel on every onBindView; when it is null, checkView is skipped.
     */
    var mModel: M? = null
        protected set

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    protected lateinit var recyclerView: RecyclerView

    private lateinit var mAdapter: BaseQuickAdapter<ITEM, BaseViewHolder>

    /**
     * Starts at 1 and is reset to 1 by setData, which leaves it at 2 after a non-empty first page;
     * addData adds one per call even when the page is empty.
     */
    protected var currentPage = 1
    private lateinit var mEmptyStateView: View
    private lateinit var mErrorStateView: View
    private lateinit var mProgressStateView: View


    open fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(requireContext())

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        mModel = getBuildModel()
        mModel?.checkView()

        mSmartRefreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = getLayoutManager()

        // Refresh and load-more both start off, so a pull cannot begin while the first load shows
        // the loading view; setData and setEmptyStateView turn refresh on later.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setEnableRefresh(false)
        mAdapter = getAdapter()
        mAdapter.setOnItemChildClickListener(getOnItemChildClickListener())
        mAdapter.onItemClickListener = getOnItemClickListener()

        mAdapter.onItemLongClickListener = getOnItemLongClickListener()
        // A placeholder empty view is set first so the three state views below can be inflated
        // from its context; with attachToRoot false, each is only shown once assigned as the empty
        // view.
        mAdapter.emptyView = View(requireContext())


        mEmptyStateView = LayoutInflater.from(mAdapter.emptyView.context).inflate(
            R.layout.live_view_empty, mAdapter.emptyView as ViewGroup, false
        )

        mProgressStateView = LayoutInflater.from(mAdapter.emptyView.context).inflate(
            R.layout.live_view_loading, mAdapter.emptyView as ViewGroup, false
        )

        mErrorStateView = LayoutInflater.from(mAdapter.emptyView.context).inflate(
            R.layout.live_view_retry, mAdapter.emptyView as ViewGroup, false
        )
        // Retry repeats the onLazyInitView order: the loading view comes first so the spinner runs
        // while loadData works.
        mErrorStateView.findViewById<View>(R.id.retry_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setLoadingStateView()
                loadData()
            }

        })
        getItemDecoration()?.let {
            recyclerView.addItemDecoration(it)
        }

        recyclerView.adapter = mAdapter

        mAdapter.bindToRecyclerView(recyclerView)
    }


    abstract fun getAdapter(): BaseQuickAdapter<ITEM, BaseViewHolder>

    abstract fun getBuildModel(): M?

    abstract fun loadData()

    open fun isEnableRefresh(): Boolean  = true

    open fun getOnItemLongClickListener(): BaseQuickAdapter.OnItemLongClickListener? {
        return null
    }

    open fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return null
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }



    open fun getOnItemChildClickListener(): BaseQuickAdapter.OnItemChildClickListener? {
        return null
    }


    /**
     * Like the other helpers here, this must not be called before onBindView, or the lateinit
     * fields throw.
     */
    fun addOnRefreshListener(listener: OnRefreshListener) {
        mSmartRefreshLayout.setOnRefreshListener(listener)
    }

    fun addLoadMoreListener(listener: BaseQuickAdapter.RequestLoadMoreListener) {
        mAdapter.setOnLoadMoreListener(listener, recyclerView)
    }

    /**
     * The first load runs only when the fragment is lazily initialised, not in onBindView.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        setLoadingStateView()
        loadData()
    }

    fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    fun getAllData() = mAdapter.data

    fun getItem(position: Int) = mAdapter.getItem(position)

    /**
     * Ends any pending refresh or load-more before replacing the list. Example: five items leave
     * currentPage at 2 and show them; null or an empty list shows the empty view and leaves
     * currentPage at 1.
     */
    override fun setData(data: List<ITEM>?) {
        currentPage = 1
        if (mSmartRefreshLayout.state == RefreshState.Refreshing) {
            mSmartRefreshLayout.finishRefresh()
        }
        if (mAdapter.isLoading) {
            mAdapter.loadMoreComplete()
        }
        if (CollectionUtils.isEmpty(data)) {
            setEmptyStateView()
        } else {
            currentPage++
            mSmartRefreshLayout.setEnableRefresh(isEnableRefresh())
            mAdapter.setNewData(data)
            // Turns load-more off when the items do not fill the screen.
            mAdapter.disableLoadMoreIfNotFullPage()
        }
    }


    fun addHeaderView(v:View,index:Int = -1){
        mAdapter.addHeaderView(v,index)
    }


    fun removeHeaderView(v:View){
        mAdapter.removeHeaderView(v)
    }


    /**
     * Removes the first equal item and redraws the whole list; any exception is printed and
     * swallowed.
     */
    fun delData(item : ITEM){
        try {
            mAdapter.data.remove(item)
            mAdapter.notifyDataSetChanged()
        } catch (e : Exception){
            e.printStackTrace()
        }
    }



    /**
     * An empty or null page ends load-more with the end footer kept visible; the !! holds because
     * isEmpty is true for null.
     */
    override fun addData(data: List<ITEM>?) {
        currentPage++
        if (CollectionUtils.isEmpty(data)) {
            mAdapter.loadMoreEnd(false)
        } else {
            mAdapter.addData(data!!)
            mAdapter.loadMoreComplete()
        }
    }



    override fun setLoadMoreErrorStateView() {
        mAdapter.loadMoreFail()

    }


    /**
     * Clears the list and shows the message on the retry view; refresh stays disabled, so
     * reloading goes only through the retry button.
     */
    override fun setErrorStateView(error: String?) {
        if (mSmartRefreshLayout.state == RefreshState.Refreshing) {
            mSmartRefreshLayout.finishRefresh(false)
        }
        mAdapter.setNewData(null)
        mErrorStateView.findViewById<TextView>(R.id.tv_retry_text)?.text = error

        mAdapter.emptyView = mErrorStateView

        mSmartRefreshLayout.setEnableRefresh(false)
        showLoadView(false, mProgressStateView)
    }



    fun getHeaderCount(): Int {
        return mAdapter.headerLayoutCount
    }

    /**
     * Refresh follows isEnableRefresh here, so the user can pull to reload an empty list.
     */
    override fun setEmptyStateView() {
        mAdapter.setNewData(null)
        mAdapter.emptyView = mEmptyStateView

        mSmartRefreshLayout.setEnableRefresh(isEnableRefresh())
        showLoadView(false, mProgressStateView)
    }

    /**
     * Each state setter clears the data first, because the adapter only shows its empty view when
     * it has no items.
     */
    override fun setLoadingStateView() {
        mAdapter.setNewData(null)

        mAdapter.emptyView = mProgressStateView

        mSmartRefreshLayout.setEnableRefresh(false)
        showLoadView(true, mProgressStateView)
    }

    /**
     * Expects spin_kit's background to be an AnimationDrawable; every caller passes
     * mProgressStateView, so only the loading spinner is started or stopped, and any failure is
     * printed and ignored.
     */
    private fun showLoadView(show: Boolean, loadView: View) {
        try {
            val img: ImageView = loadView.findViewById(R.id.spin_kit)

     val animationDrawable: AnimationDrawable = img.background as AnimationDrawable
        if(show){
        animationDrawable.start()
        }else{
            animationDrawable.stop()
        }
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

}
