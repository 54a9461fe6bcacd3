/*
 * Shows one page of a shopkeeper's sale orders, filtered by the status code and today-order flag
 * passed in through newInstance. The first load is deferred to onLazyInitView, which shows a
 * loading state and posts refresh; pull-to-refresh calls refresh and reaching the end calls
 * loadMore. Both requests hit the same paged order endpoint and share mPagingBean, which refresh
 * resets and loadMore continues from.
 */
package com.fentenor.ec.main.shopkeeper.saleorder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AgentSaleOrderItemFragment extends LatteFragment {

    private static final String ORDER_STATUS = "ORDER_STATUS";
    private static final String TODAY_ORDER = "TODAY_ORDER";
    //订单状态，0表示全部
    private int mOrderStatus;
    //是否为今日订单
    private boolean mIsTodayOrder;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private AgentSaleOrderItemAdapter mAdapter;
    /**
     * Paging state shared by refresh and loadMore: current page, total and loaded count.
     */
    private PagingBean mPagingBean;

    public static AgentSaleOrderItemFragment newInstance(int orderStatus, boolean isTodayOrder) {
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_STATUS, orderStatus);
        bundle.putBoolean(TODAY_ORDER, isTodayOrder);
        AgentSaleOrderItemFragment fragment = new AgentSaleOrderItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave status 0 and the flag false, so requests carry neither
            // filter.
            mOrderStatus = args.getInt(ORDER_STATUS);
            mIsTodayOrder = args.getBoolean(TODAY_ORDER);
            LogUtils.e("传入的订单类型：" + mOrderStatus);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agent_sale_order_item;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AgentSaleOrderItemAdapter(new ArrayList<MyOrderBean>());
        mRecyclerView.setAdapter(mAdapter);
        // Created here, before any request can run, since both refresh and loadMore read it.
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LogUtils.i("onLazzyInitView" + mOrderStatus);
        showLoading();
        // Posts on mRecyclerView, so onBindView must have run first; the request starts 200 ms
        // later on the main thread.
        mRecyclerView.postDelayed(() -> refresh(), 200);
    }

    private void refresh() {
        RestClientBuilder builder = RestClient.builder();
        // Status 0 sends no orderStatus parameter, so the request is not filtered by status.
        if (mOrderStatus != 0) {
            builder.params("orderStatus", mOrderStatus);
        }
        if (mIsTodayOrder) {
            // The today filter sends the current time as a string in TimeUtils' default format.
            builder.params("createTime", TimeUtils.getNowString());
        }
        builder.url("/blade-order/orderinfo/app/page")
                .params("refShopkeeperId", LatteCache.getUserId())
                .params("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .success(response -> {
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mRefreshLayout.finishRefresh();
                        List<MyOrderBean> beanList = ((BasePagingBean<List<MyOrderBean>>) baseBean.data).records;
                        // An empty result shows the empty state and returns before any paging
                        // field or adapter data changes.
                        if (beanList == null || beanList.size() == 0) {
                            showEmpty();
                            return;
                        } else {
                            // Stores the page and total the server reports, replaces all rows,
                            // then updates the loaded count before isNoMoreData is asked, so the
                            // no-more flag sees the new count.
                            mPagingBean.setCurrentPage(((BasePagingBean<List<MyOrderBean>>) baseBean.data).current)
                                    .setTotal(((BasePagingBean<List<MyOrderBean>>) baseBean.data).total);
                            mAdapter.getData().clear();
                            mAdapter.getData().addAll(beanList);
                            mAdapter.notifyDataSetChanged();
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            // Advanced last, after the server's page was stored, so the next
                            // loadMore builds on the page just received.
                            mPagingBean.addPageIndex();
                            showSuccess();
                        }
                    } else {
                        // A null or unsuccessful reply ends the refresh as failed and calls
                        // showSuccess so the loading state set in onLazyInitView does not stay up.
                        mRefreshLayout.finishRefresh(false);
                        showSuccess();
                    }
                })
                .build()
                .get();
    }

    private void loadMore() {
        RestClientBuilder builder = RestClient.builder();
        if (mOrderStatus != 0) {
            builder.params("orderStatus", mOrderStatus);
        }
        if (mIsTodayOrder) {
            builder.params("createTime", TimeUtils.getNowString());
        }
        builder.url("/blade-order/orderinfo/app/page")
                .params("refShopkeeperId", LatteCache.getUserId())
                .params("current", mPagingBean.getCurrentPage())
                .success(response -> {
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mPagingBean.setCurrentPage(((BasePagingBean<List<MyOrderBean>>) baseBean.data).current)
                                .setTotal(((BasePagingBean<List<MyOrderBean>>) baseBean.data).total);
                        // Appends rather than replaces; an empty records list adds nothing but
                        // paging is still updated.
                        mAdapter.getData().addAll(((BasePagingBean<List<MyOrderBean>>) baseBean.data).records);
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishLoadMore();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                        mPagingBean.addPageIndex();
                    } else {
                        // On failure the page index is left unchanged, so the next load-more
                        // retries the same page.
                        mRefreshLayout.finishLoadMore(false);
                    }
                })
                .build()
                .get();
    }


    @Override
    protected int needWrapViewId() {
        // Hands LatteFragment the recycler view's id as the view it wraps.
        return R.id.recyclerView;
    }
}
