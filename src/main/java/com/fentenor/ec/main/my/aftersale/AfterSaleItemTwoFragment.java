/*
 * Shows the signed-in member's after-sale records of one page type in a pull-to-refresh list, with
 * the type passed to newInstance. onBindView builds the adapter and PagingBean and then sets
 * mIsViewInit. After that, the visibility hint and RefreshAfterSaleItemTwoEvent call refresh,
 * which resets paging and replaces the list; pulling up calls loadMore, which appends the next
 * page. Both parse the fastjson reply into BaseBean and copy current and total into mPagingBean.
 * For status 2 they pass the records through filter first.
 */
package com.fentenor.ec.main.my.aftersale;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.AfterSaleItemBean;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemTwoEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleItemTwoFragment extends LatteFragment {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AfterSaleItemTwoAdapter mAdapter;
    /**
     * Page state shared by refresh and loadMore. Each successful reply writes current and total
     * into it, and the list size and page index are updated after the adapter changes.
     */
    private PagingBean mPagingBean;
    private static final String RETURNS_STATUS = "RETURNS_STATUS";
    /**
     * Page type read from the arguments. 1 and 2 query the paged endpoint with returnsStatus, 3
     * queries the list endpoint without it, and 2 also filters the reply. It stays 0 when there
     * are no arguments.
     */
    private int mReturnsStatus;
    /**
     * Set last in onBindView. The event and visibility paths check it because refresh and its
     * callbacks dereference mPagingBean, mAdapter and mRefreshLayout, which are null before
     * binding.
     */
    private boolean mIsViewInit;

    public static AfterSaleItemTwoFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt(RETURNS_STATUS, pageType);
        AfterSaleItemTwoFragment fragment = new AfterSaleItemTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before the view is
        // bound; mIsViewInit covers that gap.
        EventBusUtil.register(this);
        Bundle args = getArguments();
        if (args != null) {
            mReturnsStatus = args.getInt(RETURNS_STATUS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Posted by LogisticsMsgFragment and StartSatisfactionEvaluationFtagment after a successful
     * save. MAIN delivery keeps the reload on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterSaleItemTwoEvent(RefreshAfterSaleItemTwoEvent event) {
        if (mIsViewInit) {
            refresh();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_after_sale_item;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter also receives the status. It starts with an empty list, which setData and
        // loadMore fill in place through getData().
        mAdapter = new AfterSaleItemTwoAdapter(this, new ArrayList<>(), mReturnsStatus);
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
        mIsViewInit = true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Called as a pager tab is shown or hidden. Each time it becomes visible after binding, the
     * list reloads from the first page; before binding, the call only records the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsViewInit) {
            refresh();
        }
    }

    /**
     * resetCurrentPage runs before the page is read, so a refresh after several loadMore calls
     * still asks for the start.
     */
    private void refresh() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String url = "";
        switch (mReturnsStatus) {
            case 1:
            case 2:
                params.put("refMemberId", LatteCache.getUserId());
                params.put("returnsStatus", mReturnsStatus);
                params.put("current", mPagingBean.resetCurrentPage().getCurrentPage());
                url = "/blade-order/orderreturns/app/page";
                break;
            case 3:
                params.put("current", mPagingBean.resetCurrentPage().getCurrentPage());
                params.put("refMemberId", LatteCache.getUserId());
                url = "/blade-order/api/orderreturns/list";
                break;
        }
        RestClient.builder()
                .url(url)
                .params(params)
                .success(response -> {
                    BaseBean<BasePagingBean<List<AfterSaleItemBean>>> baseBean = JSON.parseObject(
                            response,
                            new TypeReference<BaseBean<BasePagingBean<List<AfterSaleItemBean>>>>() {
                            }
                    );
                    // A reply that fails or has no data only stops the refresh animation and
                    // leaves the current list in place.
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {
                        // The server's current and total overwrite the local paging before setData
                        // counts items and sets the no-more-data flag.
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        // filter keeps only records whose own returnsStatus is neither 1 nor 2.
                        // For example, records with statuses [1, 3, 2, 4] leave the ones with 3
                        // and 4.
                        if (mReturnsStatus == 2) {
                            setData(filter(baseBean));
                        } else {
                            setData(baseBean);
                        }
                    } else {
                        mRefreshLayout.finishRefresh();
                    }
                }).error((response, code, msg) -> {
            mRefreshLayout.finishRefresh();
            if (isAdded()) LatteToast.showError(getContext(), msg);
        }).failure(() -> {
            if (isAdded()) {
                mRefreshLayout.finishRefresh();
                LatteToast.showCenterShort(getString(R.string.toast_failure));
            }
        }).build().get();
    }

    /**
     * Builds a new bean holding only the kept records. isSuccess, msg, current and total are not
     * copied, and callers read only data.records. A reply without records keeps none.
     */
    private BaseBean<BasePagingBean<List<AfterSaleItemBean>>> filter(BaseBean<BasePagingBean<List<AfterSaleItemBean>>> baseBean) {
        BaseBean<BasePagingBean<List<AfterSaleItemBean>>> bean = new BaseBean<>();
        List<AfterSaleItemBean> list = new ArrayList<>();
        // The null test sits in the loop condition, so a null records list yields an empty kept
        // list instead of throwing.
        for (int i = 0; baseBean.data.records != null && i < baseBean.data.records.size(); i++) {
            if (baseBean.data.records.get(i).returnsStatus != 1 &&
                    baseBean.data.records.get(i).returnsStatus != 2) {
                list.add(baseBean.data.records.get(i));
            }
        }
        BasePagingBean<List<AfterSaleItemBean>> bean1 = new BasePagingBean<>();
        bean1.records = list;
        bean.data = bean1;
        return bean;
    }

    /**
     * Replaces rather than appends. With no records it first installs the empty view, then clears
     * and refills the adapter list, and stores the loaded count so PagingBean can set the
     * no-more-data flag.
     */
    private void setData(BaseBean<BasePagingBean<List<AfterSaleItemBean>>> baseBean) {
        if (baseBean.data.records == null || baseBean.data.records.size() == 0) {
            if (isAdded()) {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(getContext()).inflate(R.layout.icon_no_card, null);
                ImageView imageView = view.findViewById(R.id.img);
                imageView.setImageResource(R.mipmap.wuliebiaoxinxi);
                TextView textView = view.findViewById(R.id.tv_prompt_content);
                textView.setText("暂无数据");
                mAdapter.setEmptyView(view);
            }
        }
        mRefreshLayout.finishRefresh();
        mAdapter.getData().clear();
        if (baseBean.data.records != null) {
            mAdapter.getData().addAll(baseBean.data.records);
        }
        mAdapter.notifyDataSetChanged();
        mPagingBean.setCurrentCount(mAdapter.getData().size());
        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
        // Advanced last, because loadMore reads getCurrentPage without resetting it and starts
        // from the index this leaves.
        mPagingBean.addPageIndex();
    }


    /**
     * Appends the next page. Unlike refresh, the page number is read as setData or an earlier
     * loadMore left it.
     */
    private void loadMore() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        String url = "";
        switch (mReturnsStatus) {
            case 1:
            case 2:
                params.put("refMemberId", LatteCache.getUserId());
                params.put("returnsStatus", mReturnsStatus);
                params.put("current", mPagingBean.getCurrentPage());
                url = "/blade-order/orderreturns/app/page";
                break;
            case 3:
                params.put("current", mPagingBean.getCurrentPage());
                params.put("refMemberId", LatteCache.getUserId());
                url = "/blade-order/api/orderreturns/list";
                break;
        }
        RestClient.builder()
                .url("/blade-order/orderreturns/app/page")
                .url(url)
                .params(params)
                .success(response -> {
                    BaseBean<BasePagingBean<List<AfterSaleItemBean>>> baseBean = JSON.parseObject(
                            response,
                            new TypeReference<BaseBean<BasePagingBean<List<AfterSaleItemBean>>>>() {
                            }
                    );
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        if (mReturnsStatus == 2) {
                            // filter always returns a non-null records list, so this addAll needs
                            // no null check, unlike the branch below.
                            BaseBean<BasePagingBean<List<AfterSaleItemBean>>> bean = filter(baseBean);
                            mAdapter.getData().addAll(bean.data.records);
                        } else if (baseBean.data.records != null) {
                            mAdapter.getData().addAll(baseBean.data.records);
                        }
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishLoadMore();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                        mPagingBean.addPageIndex();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                }).error((response, code, msg) -> {
            if (isAdded()) {
                mRefreshLayout.finishLoadMore();
                LatteToast.showError(getContext(), msg);
            }
        }).failure(() -> {
            if (isAdded()) {
                mRefreshLayout.finishLoadMore();
                LatteToast.showCenterShort(getString(R.string.toast_failure));
            }
        }).build().get();
    }

    /*供外部调用*/
    public void refreshData() {
        refresh();
    }
}
