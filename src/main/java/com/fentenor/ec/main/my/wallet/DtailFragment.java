/*
 * Shows a paged list of account water records for one status value, which comes from the "status"
 * argument. onBindView builds the list and the PagingBean cursor and hooks pull-to-refresh and
 * load-more. onLazyInitView triggers the first load. getNetWorkData restarts from a reset page and
 * replaces the list through setData, while loadMore requests the cursor's current page and
 * appends. On success, both take the page and total from the response, record how many rows are
 * loaded, set the no-more-data flag and advance the page index.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.EarningsDetailBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 提现明细
 */

public class DtailFragment extends LatteFragment {
    private RecyclerView mRevcyclerview;
    private SmartRefreshLayout mRefreshLayout;

    private IncomeDetailAdapter mIncomeDetailAdapter;
    /**
     * A paging cursor shared by refresh and load-more; it is created in onBindView, so both
     * requests depend on that having run.
     */
    private PagingBean mPagingBean;
    /**
     * Sent unchanged as the "status" request parameter on every page request.
     */
    private int mStatus;

    /**
     * onBindView reads the "status" argument without a null check, so instances must be created
     * through this method.
     */
    public static DtailFragment newInstance(int depositOrWithdraw) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", depositOrWithdraw);
        DtailFragment dtailFragment = new DtailFragment();
        dtailFragment.setArguments(bundle);
        return dtailFragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_income_detail_recycler;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        //获取数据类型
        mStatus = getArguments().getInt("status");
        mRevcyclerview = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRevcyclerview.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; setNewData replaces the list and addData appends
        // to it.
        mIncomeDetailAdapter = new IncomeDetailAdapter(R.layout.fragment_income_detail_item, new ArrayList<>());
        mRevcyclerview.setAdapter(mIncomeDetailAdapter);

        mPagingBean = new PagingBean();

        // A pull-to-refresh starts again from the reset page, while load-more continues from the
        // cursor.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getNetWorkData(mStatus);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore(mStatus);
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // The first page is fetched here, after onBindView has created mPagingBean and the
        // adapter.
        getNetWorkData(mStatus);
    }

    private void getNetWorkData(int depositOrWithdraw) {
        // Calls resetCurrentPage before reading the page, so every refresh requests the reset page
        // whatever the cursor held.
        RestClient.builder()
                .url("/blade-distributor/distributoraccount/distributoraccountwater/page")
                .params("memberId", LatteCache.getUserId())
                .params("status", depositOrWithdraw)
                .params("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .success(body -> {
                    BaseBean<BasePagingBean<List<EarningsDetailBean>>> baseBean = JSON.parseObject(body, new TypeReference<BaseBean<BasePagingBean<List<EarningsDetailBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // The page and total sent back by the server overwrite the local cursor
                        // before the rows are shown.
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        setData(baseBean.data.records);
                    } else {
                        // An unsuccessful body only stops the refresh indicator; the list keeps
                        // its old rows and no message is shown.
                        mRefreshLayout.finishRefresh();
                    }
                })
                .error((data, code, msg) -> {
                    mRefreshLayout.finishRefresh();
                    LatteToast.showError(getContext(), msg);
                })
                .failure(() -> {
                    // getString needs an attached fragment, so the failure toast and indicator
                    // update are skipped once the fragment is detached.
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(getContext(), getString(R.string.toast_failure));
                    }
                })
                .build().post();
    }

    private void setData(List<EarningsDetailBean> records) {
        // With no records, a "暂无数据" empty view is set; the list is still replaced below, which
        // clears the old rows.
        if (records == null || records.size() == 0) {
            View view = View.inflate(getContext(), R.layout.icon_no_card, null);
            TextView tvContent = view.findViewById(R.id.tv_prompt_content);
            tvContent.setText("暂无数据");
            mIncomeDetailAdapter.setEmptyView(view);
        }
        mIncomeDetailAdapter.setNewData(records);
        mRefreshLayout.finishRefresh();
        //设置后已加载多少条，判断mRefreshLayout.finishLoadMore(boolean noData) 这个回调
        mPagingBean.setCurrentCount(mIncomeDetailAdapter.getData().size());
        //判断mRefreshLayout.finishLoadMore(boolean noData) 这个回调
        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
        // The page index moves forward only here and after a successful loadMore, so a failed
        // load-more asks for the same page again.
        mPagingBean.addPageIndex();
    }

    /**
     * Unlike getNetWorkData, this reads the cursor without resetting it, so it asks for the page
     * setData or the last loadMore advanced to.
     */
    private void loadMore(int depositOrWithdraw) {
        RestClient.builder()
                .url("/blade-distributor/distributoraccount/distributoraccountwater/page")
                .params("memberId", LatteCache.getUserId())
                .params("status", depositOrWithdraw)
                .params("current", mPagingBean.getCurrentPage())
                .success(body -> {
                    BaseBean<BasePagingBean<List<EarningsDetailBean>>> baseBean = JSON.parseObject(body, new TypeReference<BaseBean<BasePagingBean<List<EarningsDetailBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        // New rows are appended after the existing ones, so the loaded count
                        // passed on below is the running total.
                        mIncomeDetailAdapter.addData(baseBean.data.records);
                        mRefreshLayout.finishLoadMore();
                        //设置后已加载多少条，判断mRefreshLayout.finishLoadMore(boolean noData) 这个回调
                        mPagingBean.setCurrentCount(mIncomeDetailAdapter.getData().size());
                        //判断mRefreshLayout.finishLoadMore(boolean noData) 这个回调
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                        mPagingBean.addPageIndex();
                    } else {
                        // An unsuccessful body ends the load-more spinner without advancing the
                        // page or changing the list.
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .error((data, code, msg) -> {
                    mRefreshLayout.finishLoadMore();
                    LatteToast.showError(getContext(), msg);
                })
                .failure(() -> {
                    // This guard works like the refresh failure handler and keeps getString from
                    // running on a detached fragment.
                    if (isAdded()) {
                        mRefreshLayout.finishLoadMore();
                        LatteToast.showError(getContext(), getString(R.string.toast_failure));
                    }
                })
                .build().post();
    }
}
