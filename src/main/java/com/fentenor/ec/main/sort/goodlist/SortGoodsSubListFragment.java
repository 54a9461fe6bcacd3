/*
 * Shows a two-column grid of goods in one of three modes chosen by the arguments: brand plus
 * second-level category, recommended type, or module type. onCreate reads the arguments, and
 * mRecommendedTypeId decides the path. When it is -1, goods come from the paged goods endpoint
 * into a SortGoodsAdapter, and from API 26 a scroll listener auto-plays list videos. Otherwise a
 * form POST to the recommended endpoint fills a RecommendGoodsAdapter. The sort tabs and the price
 * filter popup change the shared fields mSort, mOrder and the price range and then call refresh(),
 * while the adapters' load-more callback calls loadMore(). Both calls page through mPagingBean.
 */
package com.fentenor.ec.main.sort.goodlist;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.main.index.search.SearchFilterPopup;
import com.fentenor.ec.main.my.RecommendGoodsAdapter;
import com.fentenor.ec.main.my.RecommendGoodsDataConverter;
import com.fentenor.ec.main.sort.ItemVideoPlayer;
import com.fentenor.ec.main.sort.bean.GoodsBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SortGoodsSubListFragment extends LatteFragment implements View.OnClickListener, SearchFilterPopup.OnFilterChangeListener {
    /**
     * Bundle keys written by the newInstance overloads and read back in onCreate. A key an
     * overload leaves out reads as -1, and -1 means "not sent" or "not this mode".
     */
    public static final String BRAND_ID = "BRAND_ID";
    public static final String SECOND_LEVEL_ID = "SECOND_LEVEL_ID";
    public static final String TITLE_NAME = "TITLE_NAME";
    public static final String RECOMMENDED_TYPE_ID = "RECOMMENDED_TYPE_ID";
    public static final String MODULE_TYPE = "MODULE_TYPE";
    private long mBrandId;
    private long mSecondLevelId;
    private String mTitleName;
    private long mRecommendedTypeId;
    private int mModuleType;
    private TitleBar mTopBar;
    private TextView mTvSynthesizeRank;
    private TextView mTvSalesRank;
    private TextView mTvPriceRank;
    private TextView mTvFiltrate;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private SortGoodsAdapter mSortGoodsAdapter;
    private RecommendGoodsAdapter mRecommendGoodsAdapter;
    private FrameLayout mFlFiltrate;
    private SearchFilterPopup mSearchFilterPopup;
    private BasePopupView mPopupView;
    /**
     * Page cursor shared by refresh and load-more for both endpoints. It is created in onBindView,
     * so no request may run before that.
     */
    private PagingBean mPagingBean;
    /**
     * Only the price tab flips mOrder between up and down. The synthesis and sales tabs force it
     * back to down.
     */
    private String mSort = "synthesis";//排序类型，价格:price, 销量:sale，综合:synthesis
    private String mOrder = "down";//排序方式，降序:down, 升序:up
    private String mMarketPriceStart = "";//价格低的选项
    private String mMarketPriceEnd = "";//价格高的选项
    private String mTempKeyword;

    /**
     * 按品牌和二级分类
     */
    public static SortGoodsSubListFragment newInstance(long brandId, long secondLevelId, String titleName) {
        Bundle bundle = new Bundle();
        bundle.putLong(BRAND_ID, brandId);
        bundle.putLong(SECOND_LEVEL_ID, secondLevelId);
        bundle.putString(TITLE_NAME, titleName);
        SortGoodsSubListFragment fragment = new SortGoodsSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 用于推荐类型
     */
    public static SortGoodsSubListFragment newInstance(long recommendedTypeId, String titleName) {
        Bundle bundle = new Bundle();
        bundle.putLong(RECOMMENDED_TYPE_ID, recommendedTypeId);
        bundle.putString(TITLE_NAME, titleName);
        SortGoodsSubListFragment fragment = new SortGoodsSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 用于板块类型
     */
    public static SortGoodsSubListFragment newInstance(String titleName, int moduleType) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_NAME, titleName);
        bundle.putInt(MODULE_TYPE, moduleType);
        SortGoodsSubListFragment fragment = new SortGoodsSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each id falls back to -1 when its key is missing, so the later "!= -1" checks skip
            // that filter.
            mBrandId = bundle.getLong(BRAND_ID, -1);
            mSecondLevelId = bundle.getLong(SECOND_LEVEL_ID, -1);
            mTitleName = bundle.getString(TITLE_NAME);
            mRecommendedTypeId = bundle.getLong(RECOMMENDED_TYPE_ID, -1);
            mModuleType = bundle.getInt(MODULE_TYPE, -1);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_sort_goods_sub_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets Jzvd resume the video it paused in onPause.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees every Jzvd player when the fragment is destroyed, so no video keeps playing or
        // holds its decoder afterwards.
        Jzvd.releaseAllVideos();
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar's content below the
        // status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back button closes the whole host activity, not just this fragment.
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                startActivity(new Intent(getCurrentActivity(), SearchActivity.class));
            }
        });
        mTopBar.setTitle(mTitleName);
        mTvSynthesizeRank = $(R.id.tv_synthesize_rank);
        mTvSalesRank = $(R.id.tv_sales_rank);
        mTvPriceRank = $(R.id.tv_price_rank);
        mTvFiltrate = $(R.id.tv_filtrate);
        mFlFiltrate = $(R.id.fl_filtrate);
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        // Two columns per row. The scroll listener's visible-count arithmetic counts items, not
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // The cursor must exist before onLazyInitView calls refresh().
        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Load-more on the refresh layout is off because paging is driven by the adapters' own
        // load-more listener, which is set when the first response arrives.
        mRefreshLayout.setEnableLoadMore(false);

        mTvSynthesizeRank.setOnClickListener(this);
        mTvSalesRank.setOnClickListener(this);
        mTvPriceRank.setOnClickListener(this);
        mTvFiltrate.setOnClickListener(this);

        // Only the goods mode gets the video-aware scroll listener. The recommended mode just
        // pauses image loading while scrolling.
        if (mRecommendedTypeId == -1) {
            addOnScrollListener();
        } else {
            imageLoaderPauseOrResume();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first request waits for lazy init instead of onBindView, so a fragment that is never
        // shown makes no request.
        refresh();
    }

    /**
     * Reloads from the first page through the endpoint that matches the mode. Every sort or filter
     * change comes through here.
     */
    private void refresh() {
        if (mRecommendedTypeId == -1) {
            requestSortGoodsData(true);
        } else {
            requestRecommendGoodsData(true);
        }
    }

    /**
     * Asks for the next page. It does not reset the cursor, so it uses the page index that
     * addPageIndex advanced after the last success.
     */
    private void loadMore() {
        if (mRecommendedTypeId == -1) {
            requestSortGoodsData(false);
        } else {
            requestRecommendGoodsData(false);
        }
    }

    /**
     * @param isPullDownToRefresh true:下拉刷新，false上拉加载
     */
    private void requestSortGoodsData(boolean isPullDownToRefresh) {
        // The three-argument add sends a parameter only when its condition is true. Order and sort
        // are left out for "synthesis", so the server's default order applies. On refresh the
        // cursor is reset before its page is read.
        RxHttp.get("/blade-goods/goodsinfo/frontend/home/page")
                .add("brandId", mBrandId, mBrandId != -1)
                .add("secondLevelId", mSecondLevelId, mSecondLevelId != -1)
                .add("moduleType", mModuleType, mModuleType != -1)//不为-1时
                .add("order", mOrder, !"synthesis".equals(mSort))
                .add("sort", mSort, !"synthesis".equals(mSort))
                .add("keyword", "")
                .add("oneLevelId", "")
                .add("marketPriceStart", mMarketPriceStart)
                .add("marketPriceEnd", mMarketPriceEnd)
                .add("current", isPullDownToRefresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage())
                .asResponsePageList(GoodsBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(pageList -> {
                    // Stores the server's page and total first, so the no-more-data check below
                    // uses this response's figures.
                    mPagingBean.setCurrentPage(pageList.current).setTotal(pageList.total);
                    // The adapter is built once, on the first response. Below API 26 it uses
                    // item_common_goods, and from API 26 it uses item_common_goods_v, the layout
                    // that autoPlayVideo reads video views from. With a pre-load number of 4,
                    // load-more fires when the user scrolls within 4 items of the end.
                    if (mSortGoodsAdapter == null) {
                        mSortGoodsAdapter = new SortGoodsAdapter(DeviceUtils.getSDKVersionCode() < 26 ? R.layout.item_common_goods : R.layout.item_common_goods_v, new ArrayList<>(), SortGoodsSubListFragment.this);
                        mRecyclerView.setAdapter(mSortGoodsAdapter);
                        mSortGoodsAdapter.setLoadMoreView(new LatteLoadMoreView());
                        mSortGoodsAdapter.setPreLoadNumber(4);
                        mSortGoodsAdapter.setOnLoadMoreListener(this::loadMore, mRecyclerView);
                    }

                    List<GoodsBean> data = pageList.records;
                    if (isPullDownToRefresh) {
                        //下拉刷新
                        mRefreshLayout.finishRefresh();
                        // An empty first page shows the empty state and returns before the cursor
                        // advances or the footer is updated.
                        if (data == null || data.size() == 0) {
                            showEmpty();
                            return;
                        }
                        mSortGoodsAdapter.setNewData(data);
                        // If the first page does not fill the screen, the load-more footer is
                        // turned off so it does not keep asking for more.
                        mSortGoodsAdapter.disableLoadMoreIfNotFullPage();
                        //播放第一个视频
                        mSortGoodsAdapter.playFirstVideo();
                        showSuccess();

                    } else {
                        // Load-more appends the page to the items already shown.
                        mSortGoodsAdapter.addData(data);
                    }

                    // The count is the adapter's full item total after this page. addPageIndex
                    // then moves the cursor ahead for the next loadMore, and isNoMoreData picks
                    // the end footer or the ready footer.
                    mPagingBean.setCurrentCount(mSortGoodsAdapter.getData().size());
                    mPagingBean.addPageIndex();
                    if (mPagingBean.isNoMoreData()) {
                        mSortGoodsAdapter.loadMoreEnd();//如果已经加载完了，调用这个。显示没有更多
                    } else {
                        mSortGoodsAdapter.loadMoreComplete();
                    }
                }, errorInfo -> {
                    // On failure, a refresh only stops its spinner and the items on screen stay. A
                    // load-more failure puts the footer in its failed state.
                    errorInfo.show(getContext());
                    if (isPullDownToRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mSortGoodsAdapter.loadMoreFail();
                    }
                });
    }

    private void requestRecommendGoodsData(boolean isPullDownToRefresh) {
        // Works like the goods request, but sends a form POST and parses the response itself.
        // refMemberId is sent only when logged in, and refRecommendedTypeId is always sent.
        RxHttp.postForm("/blade-operate/recommended/frontend/listPage")
                .add("order", mOrder, !"synthesis".equals(mSort))
                .add("sort", mSort, !"synthesis".equals(mSort))
                .add("refMemberId", LatteCache.getUserId(), LatteCache.isLogin())
                .add("refRecommendedTypeId", mRecommendedTypeId)
                .add("marketPriceStart", mMarketPriceStart)
                .add("marketPriceEnd", mMarketPriceEnd)
                .add("current", isPullDownToRefresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage())
                .asResponse(String.class)
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    // fastjson parses the body into a paging wrapper whose records stay a raw JSON
                    // string, and the converter below turns that string into items.
                    BasePagingBean<String> pagingBean = JSON.parseObject(s, new TypeReference<BasePagingBean<String>>() {
                    });

                    mPagingBean.setCurrentPage(pagingBean.current).setTotal(pagingBean.total);
                    if (mRecommendGoodsAdapter == null) {
                        mRecommendGoodsAdapter = new RecommendGoodsAdapter(new ArrayList<>(), this);
                        mRecommendGoodsAdapter.setRecommendTypeId(mRecommendedTypeId);
                        mRecommendGoodsAdapter.setPaddingSpace(10, 10, 5, 0);
                        mRecyclerView.setAdapter(mRecommendGoodsAdapter);

                        mRecommendGoodsAdapter.setLoadMoreView(new LatteLoadMoreView());
                        mRecommendGoodsAdapter.setPreLoadNumber(4);
                        mRecommendGoodsAdapter.setOnLoadMoreListener(this::loadMore, mRecyclerView);
                    }

                    // The converter's raw List goes straight to the adapter. Unlike the goods
                    // mode, no video is started after the first page.
                    List data = new RecommendGoodsDataConverter().setJsonData(pagingBean.records).convert();
                    if (isPullDownToRefresh) {
                        //下拉刷新
                        mRefreshLayout.finishRefresh();
                        if (data == null || data.size() == 0) {
                            showEmpty();
                            return;
                        }
                        mRecommendGoodsAdapter.setNewData(data);
                        mRecommendGoodsAdapter.disableLoadMoreIfNotFullPage();
                        showSuccess();
                    } else {

                        mRecommendGoodsAdapter.addData(data);
                    }

                    mPagingBean.setCurrentCount(mRecommendGoodsAdapter.getData().size());
                    mPagingBean.addPageIndex();
                    if (mPagingBean.isNoMoreData()) {
                        mRecommendGoodsAdapter.loadMoreEnd();//如果已经加载完了，调用这个。显示没有更多
                    } else {
                        mRecommendGoodsAdapter.loadMoreComplete();
                    }
                }, errorInfo -> {
                    errorInfo.show(getContext());
                    if (isPullDownToRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                });
    }


    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    /**
     * 滑动监听，用来动态播放列表视频
     */
    private void addOnScrollListener() {
        // Video autoplay runs only from API 26, the same split that picks the video layout in
        // requestSortGoodsData. Older devices just pause and resume image loading.
        if (DeviceUtils.getSDKVersionCode() >= 26) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//对recyclerView进行滚动监听
                // Filled by onScrolled and read when scrolling becomes idle. Before any scroll
                // they are all 0, so an idle event with no prior scroll scans nothing.
                int firstVisibleItem, lastVisibleItem, visibleCount;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading resumes and a video may autoplay only when scrolling stops.
                    // Dragging or flinging pauses image loading.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LatteImageLoader.resume();
                        //停止滑动后，调用自动播放当前可见视频
                        autoPlayVideo(recyclerView, firstVisibleItem, visibleCount);
                    } else {
                        LatteImageLoader.pause();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Inclusive count across both columns. If items 2 to 5 are visible,
                    // visibleCount is 5 - 2 + 1 = 4.
                    visibleCount = lastVisibleItem - firstVisibleItem + 1;
                }
            });
        } else {
            imageLoaderPauseOrResume();
        }

    }

    /**
     * Scans the attached children in layout order and treats child i as adapter position
     * firstVisibleItem + i. It starts at most one video per call and stops at the first fully
     * visible item whose player is already in state 5.
     */
    private void autoPlayVideo(RecyclerView recyclerView, int firstVisibleItem, int visibleCount) {
        LogUtils.eTag("autoPlayVideo", "第一个可见视频位置：" + firstVisibleItem + "-----可见视频数量：" + visibleCount);
        //遍历可见item，找到阴影完全可见的视频，自动播放
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < visibleCount; i++) {
            // Children without an itemVideoPlayer are skipped, so the scan moves on to the next
            // visible item.
            if (layoutManager != null && layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer) != null) {
                ItemVideoPlayer jzvdStd = (ItemVideoPlayer) layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer);
                ImageView iv_shade = layoutManager.getChildAt(i).findViewById(R.id.iv_shade);//阴影
                if (iv_shade != null) {
                    Rect rect = new Rect();
                    iv_shade.getLocalVisibleRect(rect);
                    // The shade counts as fully visible only if its local visible rect runs from 0
                    // to its full height. A shade of height 300 clipped by the top edge gives a
                    // top of, say, 120, so it is skipped.
                    if (rect.top == 0 && rect.bottom == iv_shade.getHeight()) {
                        int position = firstVisibleItem + i;
                        // A position past the data, such as the load-more footer, ends the scan.
                        if (position >= mSortGoodsAdapter.getData().size()) {
                            return;
                        }
                        GoodsBean bean = mSortGoodsAdapter.getData().get(position);
                        // Items without a video URL are passed over and the scan continues.
                        if (!StringUtils.isEmpty(bean.video)) {//有视频地址
                            if (jzvdStd.state == 5) {//正在播放的视频
                                LogUtils.eTag("autoPlayVideo", "正在播放的视频地址：" + bean.video);
                                break;
                            } else if (NetworkUtils.isWifiConnected()) {//播放非当前视频
                                JzvdStd.releaseAllVideos();
                                jzvdStd.startVideo();
                                LogUtils.eTag("autoPlayVideo", "即将播放的视频地址：" + bean.video);
                                break;
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Colours are looked up on each click. The selected tab is red and bold, and the others
        // are grey and normal.
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_BE1818);
        int color666666 = ContextCompat.getColor(getContext(), R.color.color_666666);
        if (v.getId() == R.id.tv_synthesize_rank) {
            // Synthesis resets the order to down and puts the price tab back to its neutral arrow
            // icon. Otherwise an old up or down arrow would stay on the price tab.
            mSort = "synthesis";
            mOrder = "down";

            mTvSynthesizeRank.setTextColor(colorRed);
            mTvSalesRank.setTextColor(color666666);
            mTvPriceRank.setTextColor(color666666);

            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvPriceRank.setCompoundDrawables(null, null, drawable, null);

            refresh();
        } else if (v.getId() == R.id.tv_sales_rank) {
            // Sales always sorts downward, and it also puts the price arrow back to neutral.
            mSort = "sale";
            mOrder = "down";

            mTvSynthesizeRank.setTextColor(color666666);
            mTvSalesRank.setTextColor(colorRed);
            mTvPriceRank.setTextColor(color666666);

            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvPriceRank.setCompoundDrawables(null, null, drawable, null);

            refresh();
        } else if (v.getId() == R.id.tv_price_rank) {
            // The first price tap after another tab sees mOrder as "down" and switches to "up"
            // with the ascending icon. Each later tap flips it: down, then up, then down again.
            mSort = "price";
            if ("up".equals(mOrder)) {
                mOrder = "down";
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_jiangxu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            } else {
                mOrder = "up";
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_shengxu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            }

            mTvSynthesizeRank.setTextColor(color666666);
            mTvSalesRank.setTextColor(color666666);
            mTvPriceRank.setTextColor(colorRed);

            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            refresh();

        } else if (v.getId() == R.id.tv_filtrate) {
            // The popup and its XPopup wrapper are built once, anchored under mFlFiltrate, and
            // reused. This keeps the fields already typed in the filter between openings.
            if (mSearchFilterPopup == null) {
                mSearchFilterPopup = new SearchFilterPopup(getContext());
                mSearchFilterPopup.setOnFilterChangeListener(this);
            }
            if (mPopupView == null) {
                mPopupView = new XPopup.Builder(getContext())
                        .atView(mFlFiltrate)
                        .asCustom(mSearchFilterPopup);
            }
            mPopupView.show();
        }
    }

    @Override
    public void onFilterChange(String low, String high, boolean isNeedRefresh, boolean isFilter) {
        if (isNeedRefresh) {
            // Both strings must be integer text, because Integer.parseInt throws on empty or
            // non-numeric input. If low is "500" and high is "100", the range is saved as 100 to
            // 500 and the popup's fields are swapped to match.
            if (Integer.parseInt(low) > Integer.parseInt(high)) {
                mMarketPriceStart = high;//价格低的选项
                mMarketPriceEnd = low;//价格高的选项
                if (mSearchFilterPopup != null) {
                    mSearchFilterPopup.updateEt(high, low);
                }
            } else {
                mMarketPriceStart = low;//价格低的选项
                mMarketPriceEnd = high;//价格高的选项
            }
            refresh();
        }
        // Red bold text with the selected icon means a filter is applied. Grey normal text with
        // the default icon means none is.
        if (isFilter) {
            mTvFiltrate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BE1818));
            mTvFiltrate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_filtrate_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvFiltrate.setCompoundDrawables(null, null, drawable, null);
        } else {
            mTvFiltrate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            mTvFiltrate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            Drawable drawable = getResources().getDrawable(R.mipmap.icon_filtrate_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvFiltrate.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 在onScrollStateChanged方法中对滑动事件进行判断
     */
    private void imageLoaderPauseOrResume() {
        // Pauses image loading while the list is dragged or flung and resumes it once scrolling
        // stops. It starts no videos.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LatteImageLoader.resume();
                } else {
                    //暂停加载
                    LatteImageLoader.pause();
                }
            }
        });
    }
}
