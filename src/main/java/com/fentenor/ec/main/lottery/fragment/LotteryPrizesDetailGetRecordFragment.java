/*
 * Shows a paged list of the user's prize claim records. After a 200 ms delay behind a loading
 * state, refresh fetches the first page, and pull-to-refresh repeats it. The adapter's load-more
 * callback calls loadMore for the pages that follow. Both requests share mPagingBean: refresh
 * resets it and each successful page advances it, so refresh has to run before loadMore. An empty
 * first page, or a failure while nothing is listed, shows the empty state with this screen's own
 * text.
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
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.adapter.LotteryDetailGetRecordAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryDetailGetRecordBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * @des 领取奖品记录Fragment
 */
public class LotteryPrizesDetailGetRecordFragment extends LatteFragment {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;

    private LotteryDetailGetRecordAdapter mAdapter;
    /**
     * Page counter shared by refresh and loadMore; it only advances after a page has arrived.
     */
    private PagingBean mPagingBean;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_detail_get_record;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        // The top bar is padded down by the status bar height so its content sits below the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                pop();
            }
        });
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LotteryDetailGetRecordAdapter(new ArrayList<LotteryDetailGetRecordBean>());
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // The refresh layout's own load-more is turned off; paging comes from the adapter listener
        // set below.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Load-more fires once the user scrolls to within 4 items of the list's end.
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // The first request goes out 200 ms after the loading view is shown.
        Latte.getHandler().postDelayed(() -> {
            refresh();
        }, 200);
    }

    // 刷新
    private void refresh() {
        // The page is reset before it is read, so every refresh asks for the first page again.
        RxHttp.postJson("/blade-goods/api/shopping/prizeRecord/list")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryDetailGetRecordBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    mRefreshLayout.finishRefresh();
                    if (dataList != null && dataList.size() != 0) {
                        mAdapter.setNewData(dataList);
                        // If the first page does not fill the screen, load-more is switched off so
                        // the footer does not fire at once.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        mPagingBean.addPageIndex();
                        showSuccess();
                    } else {
                        showEmpty();
                    }
                }, (error) -> {
                    mRefreshLayout.finishRefresh();
                    // On failure the empty state appears only when no rows are shown; rows already
                    // listed stay visible.
                    if (mAdapter.getData().isEmpty()) {
                        showEmpty();
                    }
                    error.show(getContext());
                });
    }

    /**
     * Asks for the current page without resetting it. Because the page only advances on success, a
     * failed request leaves it unchanged and the next scroll asks for the same page again.
     */
    private void loadMore() {
        RxHttp.postJson("/blade-goods/api/shopping/prizeRecord/list")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryDetailGetRecordBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter.addData(dataList);
                        mPagingBean.addPageIndex();
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty page ends paging, and the adapter shows its no-more footer.
                        mAdapter.loadMoreEnd();
                    }
                }, error -> {
                    mAdapter.loadMoreComplete();
                });
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }


    @Override
    protected void onStateViewInflate(int type, View stateView) {
        super.onStateViewInflate(type, stateView);
        // 0 为空数据状态
        if (type == 0) {
            // Runs each time the empty view is inflated, replacing its default text with this
            // screen's message.
            TextView tv_empty_text = stateView.findViewById(R.id.tv_empty_text);
            tv_empty_text.setText("暂无相关记录");
        }
    }
}
