/*
 * Shows one category's goods inside the shopping pager. newInstance puts the category into the
 * arguments, and onCreate reads it back into mCategoryBean. onBindView builds the list with a
 * banner header, then onLazyInitView fills the banner from the category's JSON string and loads
 * the first page of goods for the category id. After that, scrolling near the end calls loadMore
 * for further pages. refresh and loadMore share mPagingBean: refresh resets it and each successful
 * response advances it.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.FigureIndicatorView;
import com.fentenor.ec.main.lottery.IndexLuckyDrawHeaderBannerHolder;
import com.fentenor.ec.main.lottery.adapter.IndexLuckyDrawHeaderBannerAdapter;
import com.fentenor.ec.main.lottery.adapter.LotteryShoppingItemAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryShoppingGoodsBean;
import com.fentenor.ec.main.lottery.bean.LotteryShoppingGoodsCategoryBean;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * @des 抽奖购物的子ViewPager页面
 */
public class LotteryShoppingItemFragment extends LatteFragment {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private BannerViewPager<String, IndexLuckyDrawHeaderBannerHolder> mBannerViewPager;

    private LotteryShoppingItemAdapter mAdapter; // RecyclerView的adapter
    private PagingBean mPagingBean;

    private LotteryShoppingGoodsCategoryBean mCategoryBean;

    /**
     * The category is stored in the arguments as a Serializable, so the framework restores it when
     * the fragment is recreated.
     */
    public static LotteryShoppingItemFragment newInstance(LotteryShoppingGoodsCategoryBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("categoryBean", bean);
        LotteryShoppingItemFragment fragment = new LotteryShoppingItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; without arguments mCategoryBean stays
        // null, and the banner and both requests read its fields.
        if (getArguments() != null) {
            mCategoryBean = (LotteryShoppingGoodsCategoryBean) getArguments().getSerializable("categoryBean");
        }
    }

    // 设置fragment的layout
    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_shopping_item;
    }

    // 绑定控件
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        // 列表布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        mAdapter = new LotteryShoppingItemAdapter(new ArrayList<LotteryShoppingGoodsBean>(), this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Paging runs through the adapter's load-more listener, not the refresh layout's.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Load-more fires once the user scrolls to within 4 items of the end.
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);

        // The banner header has to exist here, because onLazyInitView calls initBannerData on
        // mBannerViewPager later.
        initHeaderView();
    }

    // fragment懒加载完成后的回调方法
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initBannerData();
        refresh();
    }

    // 添加headerView
    private void initHeaderView() {
        // Inflating with a null parent means the header layout's root layout_ attributes are not
        // applied.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_lottery_shopping_item_header, null);
        mBannerViewPager = headerView.findViewById(R.id.banner_viewPager);
        mAdapter.addHeaderView(headerView);

        // 将banner的有关设置数据绑定
        mBannerViewPager.setAutoPlay(true)
                .setScrollDuration(800)
                .setInterval(5000)
                .setRevealWidth(0)
                .setPageMargin(AutoSizeUtils.mm2px(getContext(), 10))
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(2)
                .setIndicatorMargin(ConvertUtils.dp2px(25f), 0, 0, 0)
                .setIndicatorView(new FigureIndicatorView(getCurrentActivity()))
                .setOrientation(RecyclerView.HORIZONTAL)
                .setAdapter(new IndexLuckyDrawHeaderBannerAdapter())
                .setOnPageClickListener(position -> {

                }).create();
    }

    // 将banner的数据渲染到view中
    private void initBannerData() {
        List<String> dataList = new ArrayList<>();
        // bannerDataStr is read as a JSON object with an "imgUrls" string array. For example,
        // {"imgUrls":["a.png","b.png"]} gives a two-page banner. If the parse gives null or the
        // array is missing or empty, the list stays empty.
        JSONObject bannerJSONObj = JSON.parseObject(mCategoryBean.bannerDataStr);
        if (bannerJSONObj != null) {
            JSONArray imgUrlsJSONArr = bannerJSONObj.getJSONArray("imgUrls");
            if (imgUrlsJSONArr != null && imgUrlsJSONArr.size() > 0) {
                for (int j = 0; j < imgUrlsJSONArr.size(); j++) {
                    String imgUrl = imgUrlsJSONArr.getString(j);
                    dataList.add(imgUrl);
                }
            }
        }
        // Called even when the list is empty, so the banner always shows exactly this category's
        // images.
        mBannerViewPager.refreshData(dataList);
    }

    /**
     * Requests the first page for this category and replaces the list with the response. This
     * screen has no empty-state view, and the page advances on every successful response,
     * including an empty one.
     */
    private void refresh() {
        RxHttp.postJson("/blade-goods/api/shopping/goods/list")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .add("categoryId", mCategoryBean.id)
                .asResponseList(LotteryShoppingGoodsBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    mRefreshLayout.finishRefresh();
                    mAdapter.setNewData(dataList);
                    // A first page shorter than the screen turns load-more off, so the footer does
                    // not fire at once.
                    mAdapter.disableLoadMoreIfNotFullPage();
                    mPagingBean.addPageIndex();
                }, (error) -> {
                    mRefreshLayout.finishRefresh();
                    error.show(getContext());
                });
    }

    /**
     * Requests the current page for this category. A non-empty result is appended and the page
     * advances. An empty one ends paging. On failure the footer only resets, so the next scroll
     * retries the same page.
     */
    private void loadMore() {
        RxHttp.postJson("/blade-goods/api/shopping/goods/list")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .add("categoryId", mCategoryBean.id)
                .asResponseList(LotteryShoppingGoodsBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    if (dataList != null && dataList.size() > 0) {
                        mAdapter.addData(dataList);
                        mPagingBean.addPageIndex();
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }, error -> {
                    mAdapter.loadMoreComplete();
                });
    }

}
