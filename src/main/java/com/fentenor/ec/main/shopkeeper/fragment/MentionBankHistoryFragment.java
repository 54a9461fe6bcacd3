/*
 * Lists withdrawal records page by page, with pull-to-refresh and load-more from
 * SmartRefreshLayout; tapping a record opens its detail page. The first load runs 200 ms after the
 * page becomes visible. A successful reply replaces the list or appends to it. Failed replies go
 * through endLoading, which settles the refresh layout and the page state.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.MentionBankHistoryAdapter;
import com.fentenor.ec.main.shopkeeper.bean.MentionBankHistoryBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现银行记录
 * */
public class MentionBankHistoryFragment extends LatteFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * 视图 ID
     */
    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    private RecyclerView mRecyclerView;
    private MentionBankHistoryAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page cursor: reset by a refresh, and advanced by addPageIndex after each page that is
     * stored.
     */
    private PagingBean mPagingBean;

    private TitleBar mTopBar;


    @Override
    public Object setLayout() {
        return R.layout.fragment_mention_bank_history;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        // A pull reloads from page one; load-more continues from the page the cursor holds.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh(true);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refresh(false);
        });
    }

    private void initView() {
        mTopBar = (TitleBar) $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        mPagingBean = new PagingBean();
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MentionBankHistoryAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // The fragment itself handles taps, opening the detail page for the tapped record.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The loading state set here is cleared by showSuccess or showEmpty, either in refresh's
        // success path or in endLoading.
        showLoading();
        mRecyclerView.postDelayed(()->{
            refresh(true);
        },200);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MentionBankHistoryBean mentionBankHistoryBean = (MentionBankHistoryBean) adapter.getItem(position);
        // A position with no record yields null and is ignored.
        if (mentionBankHistoryBean != null) {
            start(MentionBankHistoryDetailsFragment.newInstance(mentionBankHistoryBean));

        }
    }


    private void refresh(boolean isRefresh) {
        // A refresh resets the cursor first; load-more uses the page left by the last
        // addPageIndex.
        long currentPage = isRefresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage();
        RestClient.builder()
                .url("/blade-pay/api/payaccounttransaction/page")
                .params("current", currentPage)
                .success(response -> {
                    BaseBean<BasePagingBean<List<MentionBankHistoryBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MentionBankHistoryBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<MentionBankHistoryBean> records = baseBean.data.records;
                        if (isRefresh) {
                            mRefreshLayout.finishRefresh();
                            // An empty first page shows the empty state and returns before the
                            // paging update.
                            if (records != null && records.size() != 0) {
                                mAdapter.setNewData(records);
                            } else {
                                showEmpty();
                                return;
                            }
                            mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            // Sets the footer to its no-more-data state when isNoMoreData reports
                            // the count has reached the total.
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                            showSuccess();
                        } else {
                            // Load-more always stops the footer spinner, even when records is
                            // null.
                            mRefreshLayout.finishLoadMore();
                            // With no records the cursor is not advanced, so the next load-more
                            // asks for the same page again.
                            if (records != null) {
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                // Records are added to the adapter's list directly, so
                                // notifyDataSetChanged is needed to rebind the rows.
                                mAdapter.getData().addAll(records);
                                mAdapter.notifyDataSetChanged();
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                mPagingBean.addPageIndex();
                            }
                        }
                    } else {
                        endLoading();
                    }
                })
                .error((response, code, msg) -> {
                    // isAdded skips the UI update when the reply arrives after the fragment has
                    // left its activity.
                    if (isAdded()) {
                        endLoading();
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        endLoading();
                    }
                })
                .build()
                .post();
    }

    /**
     * A reply that is not a success, or none at all, ends the pull and the first-load state.
     */
    private void endLoading() {
        // Both are finished because this path does not know whether a pull or a load-more was
        // running.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        // With nothing loaded the page shows empty; otherwise the rows already shown stay visible.
        if (mAdapter.getData().isEmpty()) {
            showEmpty();
        } else {
            showSuccess();
        }
    }




}
