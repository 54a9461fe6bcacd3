/*
 * Shows a paged list of prizes the user has won. onBindView sets up the title bar, list and
 * pull-to-refresh, and onLazyInitView shows loading and schedules refresh for the first page. The
 * adapter's load-more callback then calls loadMore for later pages, with mPagingBean as the page
 * cursor both requests share. An empty first page only shows an empty message, and the back arrow
 * finishes the hosting activity rather than popping this fragment.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.adapter.LotteryMyPrizesAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryMyPrizesBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * @Description: 我的奖品
 */
public class LotteryMyPrizesFragment extends LatteFragment {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page cursor: refresh resets it and reads the first page number, and every non-empty response
     * advances it, so loadMore requests the next page not yet loaded.
     */
    private PagingBean mPagingBean;
    private LotteryMyPrizesAdapter mAdapter;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_my_prizes;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                getCurrentActivity().finish();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LotteryMyPrizesAdapter(new ArrayList<>(), LotteryMyPrizesFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Adapter load-more fires once the list scrolls within 4 items of its end. The refresh
        // layout's own load-more is off, so this is the only path that loads further pages.
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // refresh runs 200 ms after the loading state appears, posted on the shared handler.
        Latte.getHandler().postDelayed(() -> refresh(), 200L);
    }

    private void refresh() {
        RxHttp.postJson("/blade-goods/api/shopping/prizeRecord/list4Mine")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryMyPrizesBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    mRefreshLayout.finishRefresh();
                    // Null and empty first pages both lead to the empty state, and nothing further
                    // is fetched.
                    if (dataList == null || dataList.size() == 0) {
                        showEmpty();
                    } else {
                        mAdapter.setNewData(dataList);
                        // A first page shorter than the screen turns adapter load-more off, so
                        // loadMore never runs for it.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        mPagingBean.addPageIndex();
                        showSuccess();
                    }
                }, error -> {
                    // A failed refresh still leaves the loading state, shows whatever rows the
                    // adapter already holds, and reports the error.
                    mRefreshLayout.finishRefresh();
                    showSuccess();
                    error.show(getContext());
                });
    }

    private void loadMore() {
        // Reuses the current page number without a reset. Rows are appended and the cursor moves
        // on only for a non-empty result, and an empty result ends load-more. An error just
        // completes the current load, so the same page is requested again on the next scroll.
        RxHttp.postJson("/blade-goods/api/shopping/prizeRecord/list4Mine")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryMyPrizesBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter.addData(dataList);
                        mPagingBean.addPageIndex();
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }, error -> mAdapter.loadMoreComplete());
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int state, View view) {
        super.onStateViewInflate(state, view);
        // 0: empty state view
        if (state == 0) {
            TextView tvEmptyText = view.findViewById(R.id.tv_empty_text);
            tvEmptyText.setText("暂无相关记录");
        }
    }

}
