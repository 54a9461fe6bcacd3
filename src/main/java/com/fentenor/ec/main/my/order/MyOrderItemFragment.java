/*
 * Shows one paged list of the user's orders, filtered by the order status passed in the fragment
 * arguments. onBindView wires the list adapter, pull-to-refresh and the adapter's load-more, and
 * onLazyInitView starts the first load. Later loads come from the tab becoming visible or from
 * three EventBus events. refresh() restarts paging and replaces the list, while loadMore()
 * requests the page held in mPagingBean and appends it. Both share mPagingBean, which each
 * successful response updates and then advances by one page.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.MyOrderModifyAddressSuccessEvent;
import com.fentenor.ec.main.my.order.event.RefreshEvaluationEvent;
import com.fentenor.ec.pay.event.RefreshOrderDataEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderItemFragment extends LatteFragment {

    // 订单状态
    private static final String ORDER_STATUS = "ORDER_STATUS";
    /**
     * Stays 0 when no arguments are given, and 0 makes refresh() and loadMore() send no
     * orderStatus parameter at all.
     */
    private int mOrderStatus;

    private RecyclerView mRecyclerView = null;
    private SmartRefreshLayout mRefreshLayout = null;
    private MyOrderItemAdapter mAdapter = null;

    /**
     * Page counter shared by refresh() and loadMore(). It is created in onBindView, so every
     * request path needs the view to be bound first.
     */
    private PagingBean mPagingBean;

    /**
     * Set only at the end of onBindView. setUserVisibleHint can be called before the views exist,
     * and this flag keeps it from calling refresh() on null fields.
     */
    private boolean mIsViewInit;

    /**
     * The status goes into the arguments Bundle rather than a field, so onCreate reads it back
     * through getArguments().
     */
    public static MyOrderItemFragment newInstance(int orderStatus) {
        Bundle args = new Bundle();
        args.putInt(ORDER_STATUS, orderStatus);
        MyOrderItemFragment fragment = new MyOrderItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so the three @Subscribe
        // handlers are live for the whole span between those two callbacks.
        EventBusUtil.register(this);

        final Bundle args = getArguments();
        if (args != null) {
            mOrderStatus = args.getInt(ORDER_STATUS);
            LogUtils.e("传入的订单类型：" + mOrderStatus);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_order_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        // The adapter starts with an empty list and is given this fragment and the status filter.
        mAdapter = new MyOrderItemAdapter(new ArrayList<>(), this, mOrderStatus);
        mRecyclerView.setAdapter(mAdapter);

        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);

        // Pull-up loading on the refresh layout is off. Paging is driven only by the adapter's
        // load-more listener, which fires once the list scrolls within 4 items of its end.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);

        mIsViewInit = true;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // The spinner from showLoading() stays until the response calls showSuccess() or
        // showEmpty(). The request is posted on the RecyclerView, so it runs on the main thread
        // 200 ms later.
        mRecyclerView.postDelayed(() -> refresh(), 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: a visible tab whose views are not yet bound would otherwise
        // reach refresh() before mPagingBean exists.
        if (isVisibleToUser && mIsViewInit) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvaluationfoEvent(RefreshEvaluationEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyOrderModifyAddressSuccessEventt(MyOrderModifyAddressSuccessEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderDataEvent(RefreshOrderDataEvent event) {
        // Unlike the two handlers above, this event only reloads a tab that is currently visible.
        if (isSupportVisible()) {
            refresh();
        }
    }

    /**
     * Sends the counter's value just after resetCurrentPage(), so each refresh starts paging over.
     * The whole adapter list is replaced rather than appended to.
     */
    private void refresh() {
        final RestClientBuilder builder = RestClient.builder();
        if (mOrderStatus != 0) {
            builder.params("orderStatus", mOrderStatus);
        }
        builder.url("/blade-order/orderinfo/app/page")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .success(response -> {
                    BaseBean<BasePagingBean<List<MyOrderBean>>> baseBean =
                            JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>() {
                            });

                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {
                            mRefreshLayout.finishRefresh();
                            List<MyOrderBean> data = baseBean.data.records;
                            // An empty first page shows the empty state but leaves the adapter's
                            // old rows in place.
                            if (data != null && data.size() != 0) {
                                //记录总条数和页数
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                mAdapter.setNewData(data);
                                // Turns load-more off when the first page does not fill the
                                // screen, so the list does not immediately ask for page two.
                                mAdapter.disableLoadMoreIfNotFullPage();
                                // The count comes from the adapter's total size, not from this
                                // response. For example, 10 returned records give a count of 10,
                                // which isNoMoreData() then compares against the stored total.
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                if (mPagingBean.isNoMoreData()) {
                                    mAdapter.loadMoreEnd();
                                }
                                // Advances the counter after a successful page, so the next
                                // loadMore() asks for the page after the one just shown.
                                mPagingBean.addPageIndex();
                                showSuccess();
                            } else {
                                // 如果数据为空，显示空白页
                                showEmpty();
                            }
                        } else {
                            mRefreshLayout.finishRefresh();
                            // On a server-side failure, rows already shown are kept. The empty
                            // state appears only if nothing had been loaded before.
                            if (mAdapter.getData().isEmpty()) {
                                showEmpty();
                            }
                            LatteToast.showError(getContext(), baseBean.msg);
                        }
                    }
                })
                .error((code, errorCode, message) -> {
                    // A callback that arrives after the fragment is detached returns before
                    // touching views or the Context.
                    if (!isAdded()) return;
                    mRefreshLayout.finishRefresh();
                    if (mAdapter.getData().isEmpty()) {
                        showEmpty();
                    }
                    LatteToast.showError(getContext(), message);
                })
                .build()
                .get();
    }

    /**
     * Uses the counter as it stands, without a reset, so it depends on refresh() or a previous
     * loadMore() having advanced it.
     */
    private void loadMore() {
        final RestClientBuilder builder = RestClient.builder();
        if (mOrderStatus != 0) {
            builder.params("orderStatus", mOrderStatus);
        }
        builder.url("/blade-order/orderinfo/app/page")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", mPagingBean.getCurrentPage())
                .success(response -> {
                    final BaseBean<BasePagingBean<List<MyOrderBean>>> baseBean =
                            JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>() {
                            });

                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {
                            mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                            // Appends the records. The count set next is the new total row count,
                            // so for 10 existing rows plus 10 added it becomes 20.
                            mAdapter.addData(baseBean.data.records);
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            if (mPagingBean.isNoMoreData()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                // Marks this load as finished while more remain, so the adapter
                                // can fire the listener again on the next scroll to the end.
                                mAdapter.loadMoreComplete();
                            }
                            mPagingBean.addPageIndex();
                        } else {
                            // A response with isSuccess() false puts the footer into its failed
                            // state and leaves the page counter unchanged.
                            mAdapter.loadMoreFail();
                        }
                    }
                })
                .error((response, errorCode, message) -> {
                    if (!isAdded()) return;
                    mAdapter.loadMoreFail();
                    LatteToast.showError(getContext(), message);
                })
                .build()
                .get();
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewRetryClick() {

    }
}
