/*
 * Shows a paged list of the user's past free-order draws. onLazyInitView shows the loading state
 * and schedules refresh for the first page, and the adapter's load-more callback calls loadMore
 * for later pages. Both requests share mPagingBean as the page cursor. When the first page is
 * empty, the empty state is shown and lotteryCount asks the score endpoint whether any draws
 * remain. That answer sets the empty button's label and the lottery tab its click switches to.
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
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.adapter.LotteryMyFreeChargeRecordAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryMyFreeChargeRecordBean;
import com.fentenor.ec.main.lottery.bean.LotteryScoreInfoBean;
import com.fentenor.ec.main.lottery.event.LotteryMainChangeTabEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * @Description: 我的免单抽奖历史记录
 */
public class LotteryMyFreeChargeRecordFragment extends LatteFragment {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page cursor: refresh resets it before reading the page number, and each non-empty response
     * advances it, so loadMore asks for the page after the last one added.
     */
    private PagingBean mPagingBean;
    private LotteryMyFreeChargeRecordAdapter mAdapter;

    /**
     * Empty-view button, assigned only in onStateViewInflate for state 0. lotteryCount and
     * goToShopping both use it, so the empty view must have been inflated before they run.
     */
    private RTextView mTvEmptyBtn;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_my_free_charge_record;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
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
        mAdapter = new LotteryMyFreeChargeRecordAdapter(new ArrayList<>(), LotteryMyFreeChargeRecordFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        // Further pages come only from this adapter callback, which fires once the list scrolls
        // within 4 items of its end, because the refresh layout's own load-more is turned off
        // above.
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // The first fetch runs 200 ms after the loading state is shown, posted on the shared
        // handler.
        Latte.getHandler().postDelayed(() -> refresh(), 200L);
    }

    private void refresh() {
        RxHttp.postJson("/blade-goods/api/shopping/prizeScore/list")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryMyFreeChargeRecordBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    mRefreshLayout.finishRefresh();
                    // A null or empty first page means no records: the empty state is shown first,
                    // then the score lookup fills in the empty view's button.
                    if (dataList == null || dataList.size() == 0) {
                        showEmpty();
                        lotteryCount();
                    } else {
                        mAdapter.setNewData(dataList);
                        // A first page shorter than the screen switches adapter load-more off, so
                        // loadMore does not run for it.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        mPagingBean.addPageIndex();
                        showSuccess();
                    }
                }, error -> {
                    // A failed refresh swaps the loading state for the content view, which may
                    // still hold earlier rows, and reports the error.
                    mRefreshLayout.finishRefresh();
                    showSuccess();
                    error.show(getContext());
                });
    }

    private void loadMore() {
        // Reads the current page without a reset. A non-empty result is appended and moves the
        // cursor on, and an empty one ends load-more. An error only completes the load, so the
        // next scroll asks for the same page again.
        RxHttp.postJson("/blade-goods/api/shopping/prizeScore/list")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryMyFreeChargeRecordBean.class)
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

    private void lotteryCount() {
        RxHttp.postJson("/blade-goods/api/shopping/score/info")
                .asResponse(LotteryScoreInfoBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(scoreBean -> {
                    // A score of 3 gives tab index 1 and the go-draw label, while a score of 0 or
                    // below gives index 0 and the shop-for-a-chance label.
                    if (scoreBean.score > 0) {
                        mTvEmptyBtn.setText("去抽免单");
                        goToShopping(1);
                    } else {
                        mTvEmptyBtn.setText("购物获得机会");
                        goToShopping(0);
                    }
                }, error -> error.show(getContext()));
    }

    private void goToShopping(int index) {
        mTvEmptyBtn.setVisibility(View.VISIBLE);
        // On click, posts the chosen tab index as a tab-change event on the event bus, then pops
        // this fragment.
        mTvEmptyBtn.setOnClickListener(v -> {
            EventBusUtil.post(new LotteryMainChangeTabEvent(index));
            pop();
        });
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
            mTvEmptyBtn = view.findViewById(R.id.tv_empty_btn);
            tvEmptyText.setText("您还没有抽过免单哟~");
        }
    }

}
