/*
 * Shows the paged list of claimed lottery records under a title bar whose back button pops the
 * fragment. Pull-to-refresh reloads the first page, and further pages come from the adapter's
 * load-more callback. Both post to the same record list endpoint with the page number and size
 * from a shared PagingBean. Refresh resets the PagingBean, and each non-empty response advances
 * it, so loadMore asks for the page after the last one received. An empty or failed first load
 * switches to an empty state whose button opens the lottery main screen on its first tab.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryMainActivity;
import com.fentenor.ec.main.lottery.adapter.LotteryGetRecordAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryGetRecordBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 领取记录（抽免单-我的抽免单-兑换记录-领取记录）
 *
 */

public class LotteryGetRecordFragment extends LatteFragment {
    private SmartRefreshLayout mRefreshLayout;
    private LotteryGetRecordAdapter mAdapter;
    private PagingBean mPagingBean;
    private TitleBar mTopBar;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_get_record;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Pads the bar by the status bar height so its content sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        mRefreshLayout = $(R.id.refreshLayout);
        RecyclerView mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        mAdapter = new LotteryGetRecordAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // The layout's own load-more is turned off; paging is driven by the adapter's load-more
        // instead.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // The adapter asks for more when four items remain before the end of the list.
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // The first request runs 200 ms after the loading state is shown.
        Latte.getHandler().postDelayed(this::refresh, 200);
    }

    private void refresh() {
        // The counter is reset before its value is sent, so a refresh asks for the first page and
        // drops earlier paging progress.
        RxHttp.postJson("/blade-goods/api/shopping/record/list")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryGetRecordBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    mRefreshLayout.finishRefresh();
                    // A null or empty first page, like a failed request, shows the empty state
                    // rather than an empty list.
                    if (list == null || list.size() == 0) {
                        showEmpty();
                        return;
                    }

                    mAdapter.setNewData(list);
                    // Turns load-more off when the first page does not fill the screen, so a short
                    // list does not trigger loadMore.
                    mAdapter.disableLoadMoreIfNotFullPage();
                    // Advancing only after a successful page means the next loadMore requests the
                    // following page.
                    mPagingBean.addPageIndex();
                    showSuccess();
                }, (OnError) error -> {
                    mRefreshLayout.finishRefresh();
                    showEmpty();
                });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Sends the counter without resetting it, which is the page after the last one loaded.
        RxHttp.postJson("/blade-goods/api/shopping/record/list")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryGetRecordBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        mAdapter.addData(list);
                        mPagingBean.addPageIndex();
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty page marks the end, so the adapter stops requesting more.
                        mAdapter.loadMoreEnd();
                    }
                }, (OnError) error -> {
                    // On failure the counter is not advanced, so the next attempt asks for the
                    // same page again.
                    mAdapter.loadMoreComplete();
                });
    }

    @Override
    protected int needWrapViewId() {
        // The recycler view is the content that the loading and empty state views are placed
        // around.
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int viewType, View view) {
        super.onStateViewInflate(viewType, view);
        // 0: empty state view
        if (viewType == 0) {
            TextView textEmptyText = view.findViewById(R.id.tv_empty_text);
            RTextView rtvEmptyBtn = view.findViewById(R.id.tv_empty_btn);
            textEmptyText.setText("暂未获得抽免单机会");
            rtvEmptyBtn.setText("购物获得机会");
            rtvEmptyBtn.setVisibility(View.VISIBLE);
            // Opens the lottery main screen with index 0, the same key LotteryMainFragment reads
            // to pick its starting tab, then closes this record page.
            rtvEmptyBtn.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                openActivity(LotteryMainActivity.class, bundle);
                pop();
            });
        }
    }
}
