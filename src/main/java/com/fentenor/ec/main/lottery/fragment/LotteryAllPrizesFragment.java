/*
 * Shows prize categories in a left list and the chosen category's prizes in a paged right list,
 * with four sort buttons above them. The category request runs on lazy init, marks its first entry
 * checked and stores it in mCurrentBean, which every prize request sends as categoryId.
 * rightRefreshData replaces the right list, and rightLoadMore, fired by the adapter's load-more
 * listener, appends the next page. Both share mPagingBean, mOrderType and mOrderRule. A category
 * click or a sort click updates that shared state and then refreshes.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.adapter.LotteryAllPrizesLeftAdapter;
import com.fentenor.ec.main.lottery.adapter.LotteryAllPrizesRightAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryAllPrizesLeftBean;
import com.fentenor.ec.main.lottery.bean.LotteryAllPrizesRightBean;
import com.fentenor.ec.main.lottery.constant.LotteryApiUrl;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the left adapter's click listener and as the click handler for all four sort
 * buttons.
 */
public class LotteryAllPrizesFragment extends LatteFragment implements LotteryAllPrizesLeftAdapter.OnLeftItemClickListener, View.OnClickListener {

    private TitleBar mTopBar;
    private RecyclerView mLeftRecyclerView;
    private LotteryAllPrizesLeftAdapter mLeftAdapter;
    private RecyclerView mRightRecyclerView;
    private LotteryAllPrizesRightAdapter mRightAdapter;

    // 默认将要开奖
    private int mOrderType = 1;
    // 默认降序
    private int mOrderRule = 2;

    private TextView mTvRankWillLottery;
    private TextView mTvRankPopular;
    private TextView mTvRankNew;
    private TextView mTvRankPrice;

    /**
     * Category whose prizes are shown. It stays null until the category request returns data, and
     * rightRefreshData does nothing while it is null.
     */
    private LotteryAllPrizesLeftBean mCurrentBean;
    /**
     * Paging state shared by refresh and load-more: page, page size, total and loaded count.
     */
    private PagingBean mPagingBean;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_all_prizes;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTvRankWillLottery = findViewById(R.id.tv_rank_will_lottery);
        mTvRankPopular = findViewById(R.id.tv_rank_popular);
        mTvRankNew = findViewById(R.id.tv_rank_new);
        mTvRankPrice = findViewById(R.id.tv_rank_price);

        mLeftRecyclerView = findViewById(R.id.left_recyclerView);
        mRightRecyclerView = findViewById(R.id.right_recyclerView);

        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLeftAdapter = new LotteryAllPrizesLeftAdapter(new ArrayList<>(), this);
        mLeftRecyclerView.setAdapter(mLeftAdapter);

        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 0.5dp divider between prize rows.
        mRightRecyclerView.addItemDecoration(BaseDecoration.create(Color.parseColor("#80EEEEEE"), ConvertUtils.dp2px(0.5f)));
        mRightAdapter = new LotteryAllPrizesRightAdapter(new ArrayList<>(), this);
        mRightRecyclerView.setAdapter(mRightAdapter);

        mPagingBean = new PagingBean();
        mRightAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Load-more fires when the list is within four items of its end, so the next page is
        // requested before the user reaches the bottom.
        mRightAdapter.setPreLoadNumber(4);
        // rightLoadMore relies on rightRefreshData having set mCurrentBean and advanced the page
        // first.
        mRightAdapter.setOnLoadMoreListener(this::rightLoadMore, mRightRecyclerView);

        initListener();
    }

    /**
     * Loading starts here rather than in onBindView, so the category request is sent only once the
     * fragment is lazily initialised.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // 初始化左边数据
        initLeftData();
    }

    private void initListener() {
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);

                // Back in the title bar finishes the whole hosting activity, not just this
                // fragment.
                getCurrentActivity().finish();
            }
        });

        mTvRankWillLottery.setOnClickListener(this);
        mTvRankPopular.setOnClickListener(this);
        mTvRankNew.setOnClickListener(this);
        mTvRankPrice.setOnClickListener(this);
    }

    private void initLeftData() {
        // Only page 1 with size 10 is requested, and nothing here asks for later category pages.
        RxHttp
                .postJson(LotteryApiUrl.PRIZE_CATEGORY)
                .add("current", 1)
                .add("size", 10)
                .asResponseList(LotteryAllPrizesLeftBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(data -> {
                    // A null or empty response leaves both lists empty and mCurrentBean null.
                    if (data != null && data.size() > 0) {
                        // The flag is set before setNewData, so the first row is already drawn as
                        // checked.
                        data.get(0).isChecked = true;  // 默认加载第一个左类目的数据

                        mLeftAdapter.setNewData(data);

                        mCurrentBean = data.get(0);

                        // 根据左边当前类目刷新右边的数据
                        rightRefreshData();
                    }
                }, this::onLeftDataError);
    }

    /**
     * Shows the request error; the left list keeps whatever it held before.
     */
    public void onLeftDataError(ErrorInfo errorInfo) throws Exception {
        errorInfo.show(getContext());
    }

    private void rightRefreshData() {
        // Guards against sort clicks that arrive before any category has loaded.
        if (mCurrentBean == null) {
            return;
        }

        // Calls resetCurrentPage before reading the page, unlike rightLoadMore, so every category
        // or sort change restarts paging with the current mOrderType and mOrderRule.
        RxHttp
                .postJson(LotteryApiUrl.PRIZE_LIST)
                .add("categoryId", mCurrentBean.id)
                .add("orderType", mOrderType)
                .add("orderRule", mOrderRule)
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponsePageList(LotteryAllPrizesRightBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(data -> {
                    List<LotteryAllPrizesRightBean> records = data.records;

                    if (records != null && records.size() > 0) {
                        // Page and total are taken from the response rather than from the request.
                        mPagingBean.setCurrentPage(data.current)
                                .setTotal(data.total);

                        mRightAdapter.setNewData(records);

                        // If the first page does not fill the screen, load-more is switched off,
                        // since scrolling could not trigger it anyway.
                        mRightAdapter.disableLoadMoreIfNotFullPage();
                        mPagingBean.setCurrentCount(mRightAdapter.getData().size());

                        // isNoMoreData decides from the loaded count and total just stored. When
                        // it holds, the footer shows the end state at once.
                        if (mPagingBean.isNoMoreData()) {
                            mRightAdapter.loadMoreEnd();
                        }

                        // Advances the page, so the next rightLoadMore asks for the page after the
                        // one just shown.
                        mPagingBean.addPageIndex();
                    } else {
                        // An empty result clears the rows, so prizes from the previous category or
                        // sort do not stay visible.
                        mRightAdapter.getData().clear();
                        mRightAdapter.notifyDataSetChanged();
                    }
                }, this::onRightRefreshError);
    }

    public void onRightRefreshError(ErrorInfo errorInfo) throws Exception {
        errorInfo.show(getContext());
    }

    /**
     * Requests the page advanced by the last successful request, using the same category and sort.
     */
    private void rightLoadMore() {
        RxHttp
                .postJson(LotteryApiUrl.PRIZE_LIST)
                .add("categoryId", mCurrentBean.id)
                .add("orderType", mOrderType)
                .add("orderRule", mOrderRule)
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponsePageList(LotteryAllPrizesRightBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(data -> {
                    List<LotteryAllPrizesRightBean> records = data.records;

                    mPagingBean.setCurrentPage(data.current)
                            .setTotal(data.total);

                    mRightAdapter.addData(records);
                    mPagingBean.setCurrentCount(mRightAdapter.getData().size());

                    // loadMoreEnd stops further loading; otherwise loadMoreComplete re-arms the
                    // footer for the next page.
                    if (mPagingBean.isNoMoreData()) {
                        mRightAdapter.loadMoreEnd();
                    } else {
                        mRightAdapter.loadMoreComplete();
                    }

                    // The page advances only on success, so a failed load asks for the same page
                    // again next time.
                    mPagingBean.addPageIndex();
                }, this::onRightLoadMoreError);
    }

    public void onRightLoadMoreError(ErrorInfo errorInfo) throws Exception {
        // loadMoreComplete takes the footer out of its loading state, so the user can trigger the
        // same page again.
        mRightAdapter.loadMoreComplete();
        errorInfo.show(getContext());
    }

    @Override
    public void onLeftItemClick(LotteryAllPrizesLeftBean bean) {
        // A category click replaces mCurrentBean and refreshes with the current sort.
        mCurrentBean = bean;

        rightRefreshData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each of the first three sort buttons sets its own orderType with orderRule 2, highlights
        // only its own label, and resets the price icon to its neutral state.
        if (id == R.id.tv_rank_will_lottery) {
            mOrderType = 1;
            mOrderRule = 2;

            changeTextColor(mTvRankWillLottery, true);
            changeTextColor(mTvRankPopular, false);
            changeTextColor(mTvRankNew, false);
            changeTextColor(mTvRankPrice, false);

            resetPriceImgStatus();

            rightRefreshData();
        } else if (id == R.id.tv_rank_popular) {
            mOrderType = 2;
            mOrderRule = 2;

            changeTextColor(mTvRankWillLottery, false);
            changeTextColor(mTvRankPopular, true);
            changeTextColor(mTvRankNew, false);
            changeTextColor(mTvRankPrice, false);

            resetPriceImgStatus();

            rightRefreshData();
        } else if (id == R.id.tv_rank_new) {
            mOrderType = 3;
            mOrderRule = 2;

            changeTextColor(mTvRankWillLottery, false);
            changeTextColor(mTvRankPopular, false);
            changeTextColor(mTvRankNew, true);
            changeTextColor(mTvRankPrice, false);

            resetPriceImgStatus();

            rightRefreshData();
        } else if (id == R.id.tv_rank_price) {
            // The price button sets orderType 4 and flips orderRule between 1 and 2, changing the
            // icon to match. The other buttons always leave orderRule at 2, so the first price
            // click after them gives 1, the second gives 2 and the third gives 1 again.
            mOrderType = 4;

            Drawable drawable;
            if (mOrderRule == 1) {
                mOrderRule = 2;
                drawable = getResources().getDrawable(R.mipmap.lottery_icon_order_by_jiangxu);
                // setCompoundDrawables draws a drawable using its own bounds, so the bounds are
                // first set to the drawable's minimum size, or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvRankPrice.setCompoundDrawables(null, null, drawable, null);
            } else {
                mOrderRule = 1;

                drawable = getResources().getDrawable(R.mipmap.lottery_icon_order_by_shengxu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvRankPrice.setCompoundDrawables(null, null, drawable, null);
            }

            changeTextColor(mTvRankWillLottery, false);
            changeTextColor(mTvRankPopular, false);
            changeTextColor(mTvRankNew, false);
            changeTextColor(mTvRankPrice, true);

            rightRefreshData();
        }
    }

    /**
     * Colours the active sort label with color_AE0808 and an inactive one with color_333333.
     */
    private void changeTextColor(TextView textView, boolean ischecked) {
        int checkedColor = ColorUtils.getColor(R.color.color_AE0808);
        int uncheckedColor = ColorUtils.getColor(R.color.color_333333);

        if (ischecked) {
            textView.setTextColor(checkedColor);
        } else {
            textView.setTextColor(uncheckedColor);
        }
    }

    /**
     * Puts the neutral icon back on the price label; it leaves mOrderRule as it is.
     */
    private void resetPriceImgStatus() {
        Drawable drawable;
        drawable = getResources().getDrawable(R.mipmap.lottery_icon_order_by_moren);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvRankPrice.setCompoundDrawables(null, null, drawable, null);
    }
}
