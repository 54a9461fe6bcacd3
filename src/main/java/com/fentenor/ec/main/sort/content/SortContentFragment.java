/*
 * Shows the content pane for one sort category, in one of two modes chosen by the id passed to
 * newInstance. A regular id loads that category's sub-categories in one request and shows them as
 * sections in a three-column staggered grid. The ALL_BRAND id instead shows a grid of every brand
 * with paged load-more, topped by a header of recommended brands; the first brand page is
 * requested only when the recommended request ends. Taps open goods-list screens by intent, and
 * Glide loading is paused while the list scrolls.
 */
package com.fentenor.ec.main.sort.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.BrandBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.utils.TTAdBannerController;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SortContentFragment extends LatteFragment implements SectionAdapter.OnItemClickCallback {

    public static final String ARG_CONTENT_ID = "CONTENT_ID";

    //特殊id，表示要进行品牌列表的读取。
    public static final long ALL_BRAND = -1314;

    /**
     * Stays -1 when the fragment has no arguments, which takes the category path and sends
     * parentId -1.
     */
    private long mContentId = -1;
    private List<SectionBean> mData = null;
    private RecyclerView mRecyclerView = null;

    /*品牌栏目的分页相关*/
    private int mPageSize = 18;
    /**
     * Created only in brand mode. initAllBrand and loadMoreAllBrand read and advance it, so they
     * need onBindView to have set it first.
     */
    private PagingBean mPagingBean;
    private SortBrandAdapter mAllBrandAdapter;
    /**
     * Lives inside the header view of mAllBrandAdapter, not in the main list.
     */
    private RecyclerView mRecommendRv;

    private SmartRefreshLayout mRefreshLayout;

    /*头条广告*/
    private TTAdBannerController mTTAdController;

    /*这个应该就是对应于当前fragment传入的参数的id*/
    public static SortContentFragment newInstance(long contentId) {
        final Bundle args = new Bundle();
        args.putLong(ARG_CONTENT_ID, contentId);
        final SortContentFragment fragment = new SortContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // Read in onCreate so that the id is ready before onBindView picks the mode.
            mContentId = args.getLong(ARG_CONTENT_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTTAdController != null) {
            mTTAdController.destroy();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Object setLayout() {
        return R.layout.fragment_sort_content;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = (RecyclerView) $(R.id.rv_list_content);
        mRefreshLayout = (SmartRefreshLayout) $(R.id.refreshLayout);
        // Pull-to-refresh stays off in both modes; only load-more is used, and only brand mode
        // enables it.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreAllBrand();
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests are paused while the list moves and resumed once it stops, so
                // images load when the list settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LatteImageLoader.resumeGlide(getContext());
                } else {
                    LatteImageLoader.pauseGlide(getContext());
                }
            }
        });

        // Brand mode uses a three-column grid whose first row is an inflated header holding its
        // own three-column recommended-brands grid.
        if (mContentId == ALL_BRAND) {
            // 所有品牌
            mPagingBean = new PagingBean();
            mPagingBean.setPageSize(mPageSize);
            mRefreshLayout.setEnableLoadMore(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mAllBrandAdapter = new SortBrandAdapter(R.layout.item_sort_content_brand_item, new ArrayList<>());
            View header = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.fragment_sort_content_header, null);
            mRecommendRv = header.findViewById(R.id.recommend_rv);
            mRecommendRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mAllBrandAdapter.setHeaderView(header);

            mRecyclerView.setAdapter(mAllBrandAdapter);

            int adWidth = ScreenUtils.getScreenWidth() * 4;
            int adHeight = (int) (adWidth / 5.3);

            SizeUtils.px2dp(adHeight);

            // Loads the recommended brands. Through that request's doFinally, the first brand page
            // is requested only after it ends.
            initRecommendBrand();
        } else {
            mRefreshLayout.setEnableLoadMore(false);
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            // Category mode has no paging, so all of its data comes from this single request.
            initSortData();
        }
    }

    private void initSortData() {
        RxHttp.get("/blade-goods/goodscategory/frontend/secondCategory/page")
                .add("parentId", mContentId)
                .asResponse(String.class)
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    // records arrives as a JSON string, which SectionDataConverter parses into
                    // header and content rows.
                    BasePagingBean<String> content = JSON.parseObject(s, new TypeReference<BasePagingBean<String>>() {
                    });
                    final SectionDataConverter converter = new SectionDataConverter();
                    mData = converter.convert(content.records);
                    // A new adapter is built for each response and replaces whatever adapter the
                    // list had.
                    final SectionAdapter sectionAdapter =
                            new SectionAdapter(R.layout.item_sort_content_section_content,
                                    R.layout.item_sort_content_section_header,
                                    mData);
                    mRecyclerView.setAdapter(sectionAdapter);
                    sectionAdapter.setOnItemClickCallback(SortContentFragment.this);
                }, errorInfo -> {
                });
    }

    @Override
    public void onHeadClick(SectionBean item) {
        Intent intent = new Intent(getCurrentActivity(), SortGoodsListActivity.class);
        // The header's category id and title select what SortGoodsListActivity shows.
        intent.putExtra("DATA_ID", item.getId());
        intent.putExtra("DATA_NAME", item.header);
        startActivity(intent);
    }

    @Override
    public void onItemClick(SectionBean item) {
        Intent intent = new Intent(getCurrentActivity(), SortGoodsSubListActivity.class);
        // Opens the sub-list by the third-level category id, with -1L as the brand id.
        intent.putExtra("BRAND_ID", -1L);
        intent.putExtra("SECOND_LEVEL_ID", item.t.getGoodsId());
        intent.putExtra("TITLE_NAME", item.t.getGoodsName());
        startActivity(intent);
    }

    private void initRecommendBrand() {
        // doFinally starts initAllBrand once this request completes or fails, so the brand list
        // still loads when recommendations do not.
        RxHttp.get("/blade-goods/goodsbrand/frontend/recommond/app")
                .asResponsePageList(BrandBean.class)
                .doFinally(this::initAllBrand)
                .as(RxLife.asOnMain(this))
                .subscribe(goodsBrandPageBeanPageList -> {
                    // Recommendations are shown as one unpaged set in the header grid.
                    SortBrandAdapter adapter = new SortBrandAdapter(R.layout.item_sort_content_brand_item, goodsBrandPageBeanPageList.records);
                    mRecommendRv.setAdapter(adapter);
                }, errorInfo -> {
                });
    }

    private void initAllBrand() {
        // Loads the first page. The pager is reset before its page is sent as current, and the
        // result replaces the adapter's data through setNewData.
        RxHttp.get("/blade-goods/goodsbrand/frontend/all/app")
                .add("size", mPageSize)
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .asResponsePageList(BrandBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(goodsBrandPageBeanPageList -> {
                    // The server's current and total are stored, and the item count is then set to
                    // the adapter's size. The no-more-data flag derived from these values stops
                    // further load-more.
                    mPagingBean.setCurrentPage(goodsBrandPageBeanPageList.current)
                            .setTotal(goodsBrandPageBeanPageList.total);
                    mAllBrandAdapter.setNewData(goodsBrandPageBeanPageList.records);
                    mPagingBean.setCurrentCount(mAllBrandAdapter.getData().size());
                    mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                    // Advanced only on success, so a failed load leaves unchanged the page index
                    // that the next load-more sends.
                    mPagingBean.addPageIndex();
                }, errorInfo -> {
                });
    }

    /**
     * Appends the next page with addData. It sends the pager's current page without resetting it
     * and relies on addPageIndex from the previous success.
     */
    private void loadMoreAllBrand() {
        RxHttp.get("/blade-goods/goodsbrand/frontend/all/app")
                .add("size", mPageSize)
                .add("current", mPagingBean.getCurrentPage())
                .asResponsePageList(BrandBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(goodsBrandPageBeanPageList -> {
                    mPagingBean.setCurrentPage(goodsBrandPageBeanPageList.current)
                            .setTotal(goodsBrandPageBeanPageList.total);
                    mAllBrandAdapter.addData(goodsBrandPageBeanPageList.records);
                    mPagingBean.setCurrentCount(mAllBrandAdapter.getData().size());
                    mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                    mPagingBean.addPageIndex();
                    // Ends the load-more spinner as a success. The error path below ends it with
                    // false, so the footer reports a failed load.
                    mRefreshLayout.finishLoadMore();
                }, errorInfo -> {
                    mRefreshLayout.finishLoadMore(false);
                });
    }
}
