/*
 * Shows the signed-in user's orders that the list endpoint returns for order status 4, as a paged
 * list with pull-to-refresh and load-more. refresh asks the server from the reset page and
 * replaces the adapter's rows through setData, while loadMore asks for the page left by the last
 * success and appends to the rows. Both share mPagingBean and mRefreshLayout, so they must not run
 * before onBindView has created them. A refresh is started three ways: shortly after lazy init,
 * whenever the fragment becomes visible once its view exists, and when a RefreshAfterSaleItemEvent
 * arrives on the event bus.
 */
package com.fentenor.ec.main.my.aftersale;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemEvent;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleItemFragment extends LatteFragment{
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AfterSaleItemAdapter mAdapter;
    /**
     * Created in onBindView and read by both refresh and loadMore, so neither may run before the
     * view is bound.
     */
    private PagingBean mPagingBean;
    /**
     * Set as the last step of onBindView, because setUserVisibleHint can be called before the view
     * exists, and refresh would then use a null mPagingBean.
     */
    private boolean mIsViewInit;


    public static AfterSaleItemFragment newInstance() {
        return new AfterSaleItemFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_after_sale_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AfterSaleItemAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
        // Registered here and unregistered in onDestroy, so refresh events only arrive between
        // view binding and destruction.
        EventBusUtil.register(this);
        mIsViewInit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterSaleItemEvent(RefreshAfterSaleItemEvent event) {
        refresh();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Posted through the RecyclerView so the first load runs later on the UI thread. This load
        // and the visibility hint can each start a refresh.
        mRecyclerView.postDelayed(this::refresh,200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && mIsViewInit) {
            refresh();
        }
    }

    private void refresh() {
        RestClient.builder()
                .url("/blade-order/orderinfo/app/return/page")
                .params("refMemberId",LatteCache.getUserId())
                .params("orderStatus",4)
                .params("current",mPagingBean.resetCurrentPage().getCurrentPage())
                .success(response -> {
                    // The anonymous TypeReference keeps the full nested generic type, so that
                    // fastjson parses each record into a MyOrderBean and not a plain map.
                    BaseBean<BasePagingBean<List<MyOrderBean>>> baseBean = JSON.parseObject(response,new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>(){});
                    if(baseBean != null && baseBean.isSuccess()) {
                        setData(baseBean);
                    } else {
                        // An unsuccessful response only stops the refresh spinner and leaves the
                        // current rows in place.
                        mRefreshLayout.finishRefresh();
                    }
                })
                .error((response, code, msg) -> {
                    // Callbacks can arrive after the fragment is detached, and getString or
                    // getContext would then fail or return null, so the UI is only touched while
                    // the fragment is added.
                    if(isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(getContext(),msg);
                    }
                })
                .failure(() -> {
                    if(isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(Latte.getApplicationContext(),getString(R.string.toast_failure));
                    }
                })
                .build()
                .get();
    }

    private void setData(BaseBean<BasePagingBean<List<MyOrderBean>>> baseBean) {
        // The empty view is installed when records are missing or empty. When records is an empty
        // list, the code goes on down the normal path, which clears the adapter to zero rows, so
        // the empty view shows.
        if((baseBean.data == null || baseBean.data.records == null || baseBean.data.records.size() == 0) && getContext() != null) {
            View emptyView = View.inflate(getContext(), R.layout.icon_no_card, null);
            ImageView imageView = emptyView.findViewById(R.id.img);
            imageView.setImageResource(R.mipmap.wuliebiaoxinxi);
            TextView textView = emptyView.findViewById(R.id.tv_prompt_content);
            textView.setText("暂无数据");
            mAdapter.setEmptyView(emptyView);
        }
        // With no page data at all, the old rows are dropped and load-more is turned off, because
        // no paging values exist to continue from.
        if(baseBean.data == null || baseBean.data.records == null) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(true);
            return;
        }
        // The paging state follows the server's reported current page and total, not the page that
        // was requested.
        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
        mAdapter.getData().clear();
        mAdapter.getData().addAll(baseBean.data.records);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
        mPagingBean.setCurrentCount(mAdapter.getData().size());
        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
        // The page index is moved on only after a page has been shown, so the next loadMore asks
        // from there.
        mPagingBean.addPageIndex();
    }

    private void loadMore() {
        RestClient.builder()
                .url("/blade-order/orderinfo/app/return/page")
                .params("refMemberId",LatteCache.getUserId())
                .params("orderStatus",4)
                .params("current",mPagingBean.getCurrentPage())
                .success(response -> {
                    BaseBean<BasePagingBean<List<MyOrderBean>>> baseBean = JSON.parseObject(response,new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>(){});
                    if(baseBean != null && baseBean.isSuccess()) {
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        // Appends to the rows already shown, where setData replaces them.
                        mAdapter.getData().addAll(baseBean.data.records);
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishLoadMore();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                        // A failed or unsuccessful load-more skips this step, so the next attempt
                        // asks for the same page again.
                        mPagingBean.addPageIndex();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .error((response, code, msg) -> {
                    // The load-more footer is stopped even when the fragment is detached, before
                    // the isAdded check.
                    mRefreshLayout.finishLoadMore();
                    if(isAdded()) {
                        LatteToast.showError(getContext(),msg);
                    }
                })
                .failure(() -> {
                    if(isAdded()) {
                        mRefreshLayout.finishLoadMore();
                        LatteToast.showCenterShort(getString(R.string.toast_failure));
                    }
                })
                .build()
                .get();
    }
}
