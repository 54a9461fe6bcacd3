/*
 * Shows one top-level category: a header with an ad banner, up to eight subcategory tiles and a
 * hot-goods grid, above a paged two-column goods list with pull-to-refresh and load-more. The
 * first onResume after onBindView runs init(), attaches listeners and fires the four requests;
 * pulling down repeats the same four requests. Each request's success callback fills its own
 * section, while refresh and loadMore share mPagingBean to track the page and whether more data
 * remains. On API 26 and above, when scrolling stops, the first fully visible product video
 * auto-plays on Wi-Fi, and lifecycle callbacks pause, resume and release playback.
 */
package com.fentenor.ec.main.sort;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.ui.recycler.RecycleGridDivider;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.ADClickUtil;
import com.fentenor.ec.main.index.IndexHeaderBannerAdapter;
import com.fentenor.ec.main.index.IndexHeaderBannerHolder;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.main.sort.bean.GoodsBean;
import com.fentenor.ec.main.sort.bean.OneLevelSortHotGoodsBean;
import com.fentenor.ec.main.sort.bean.SortGoodsTabBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsAdapter;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class OneLevelSortFragment extends LatteFragment {
    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private SortGoodsAdapter mAdapter;
    private RecyclerView mSortRecyclerView;
    private OneLevelSortAdapter mOneLevelSortAdapter;
    private BannerViewPager<ADBean, IndexHeaderBannerHolder> mBannerViewPager;
    private RecyclerView mGoodsRecyclerView;
    private OneLevelSortHotGoodsAdapter mHotGoodsAdapter;
    private PagingBean mPagingBean;
    private RLinearLayout mLlHotGoods;
    private RFrameLayout mFlSort;

    private long mId;
    private String mName;
    private List<SortGoodsTabBean> mSortList;
    private boolean mIsPrepared; // 标志位，标志已经初始化完成
    private boolean mIsInit; //是否已被加载过一次，第二次就不再去请求数据了

    /**
     * 生成一个新的Fragment
     *
     * @return fragment
     */
    public static OneLevelSortFragment newInstance(long id, String name) {
        // The arguments use the same keys as OneLevelSortActivity's intent extras, and onCreate
        // reads them back into mId and mName.
        Bundle args = new Bundle();
        args.putLong(OneLevelSortActivity.SORT_ID, id);
        args.putString(OneLevelSortActivity.SORT_NAME, name);
        OneLevelSortFragment fragment = new OneLevelSortFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, mId stays 0 and mName stays null, and those values then go out as
        // request parameters and the title.
        if (bundle != null) {
            mId = bundle.getLong(OneLevelSortActivity.SORT_ID);
            mName = bundle.getString(OneLevelSortActivity.SORT_NAME);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_one_level_sort;
    }

    @Override
    protected int needWrapViewId() {
        return R.id.refreshLayout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View root) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle(mName);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        // The header is inflated without a parent. Its banner, subcategory grid and hot-goods
        // views are looked up once here and kept in fields that init() and the request callbacks
        // use later.
        View header = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.fragment_one_level_sort_header, null);
        mBannerViewPager = header.findViewById(R.id.banner_viewPager);
        mFlSort = header.findViewById(R.id.fl_sort);
        mLlHotGoods = header.findViewById(R.id.ll_hot_goods);
        mSortRecyclerView = header.findViewById(R.id.sort_recyclerView);
        mGoodsRecyclerView = header.findViewById(R.id.goods_recyclerView);

        // The goods list is a two-column grid. The item layout is picked by the same API 26 check
        // that decides in addOnScrollListener whether videos auto-play.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new SortGoodsAdapter(DeviceUtils.getSDKVersionCode() < 26 ? R.layout.item_common_goods : R.layout.item_common_goods_v, new ArrayList<>(), this);
        // Because the header takes adapter position 0, a data index is the adapter position minus
        // 1, which autoPlayVideo relies on.
        mAdapter.setHeaderView(header);

        mRecyclerView.setAdapter(mAdapter);

        // Marks the views as ready so onResume may start loading; before this point the fields
        // above are still null.
        mIsPrepared = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs once per fragment instance: the views must be bound and loading must not
        // have run yet. init() must come first, since it creates mPagingBean and the adapters that
        // refresh() and the callbacks use. The loading view shown here is ended by showSuccess in
        // refresh's callbacks.
        if (!mIsInit && mIsPrepared) {
            mIsInit = true;
            showLoading();
            init();
            addListener();
            initBannerData();
            initGridData();
            initHotGoodsData();
            refresh();
        }
        // Runs on every resume, not just the first, so a video paused in onPause or
        // onSupportInvisible continues.
        Jzvd.goOnPlayOnResume();
    }

    private void init() {
        // refresh() and loadMore() both read and advance this paging state.
        mPagingBean = new PagingBean();
        //banner
        mBannerViewPager.setAutoPlay(true)
                .setScrollDuration(800)
                .setInterval(5000)
                .setRevealWidth(0)
                .setPageMargin(ConvertUtils.dp2px(10))
                .setIndicatorStyle(4)
                .setIndicatorSlideMode(3)
                .setIndicatorSliderGap(ConvertUtils.dp2px(4))
                .setIndicatorHeight(ConvertUtils.dp2px(3))
                .setIndicatorSliderColor(getColor(R.color.color_white_50), getColor(R.color.color_white))
                .setIndicatorSliderWidth(ConvertUtils.dp2px(10), ConvertUtils.dp2px(10))
                .setOrientation(0)
                .setAdapter(new IndexHeaderBannerAdapter())
                .setOnPageClickListener(position -> ADClickUtil.onClick(mBannerViewPager.getData().get(position), getCurrentActivity()))
                .create();
        // The banner height keeps a 375:160 ratio over the screen width minus 20dp of margins. For
        // example, 1080px wide at density 3 gives (1080 - 60) * 160 / 375 = 435px after integer
        // division.
        mBannerViewPager.getLayoutParams().height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) * 160 / 375;

        // 分类
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mSortRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built on mSortList, and showSortGrid refills this same instance rather
        // than replacing it.
        mSortList = new ArrayList<>();
        mOneLevelSortAdapter = new OneLevelSortAdapter(mSortList);
        mSortRecyclerView.setAdapter(mOneLevelSortAdapter);

        // 爆款商品
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mGoodsRecyclerView.setLayoutManager(gridLayoutManager);
        mGoodsRecyclerView.addItemDecoration(new RecycleGridDivider(ConvertUtils.dp2px(10)));
        mHotGoodsAdapter = new OneLevelSortHotGoodsAdapter(new ArrayList<>(), this);
        mGoodsRecyclerView.setAdapter(mHotGoodsAdapter);
    }

    private void addListener() {
        addOnScrollListener();
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initBannerData();
            initGridData();
            initHotGoodsData();
            refresh();
        });
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Load-more on the refresh layout is off because paging is driven by the adapter's
        // load-more listener below, which calls loadMore().
        mRefreshLayout.setEnableLoadMore(false);

        //上拉加载更多
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(this::loadMore, mRecyclerView);

    }

    private void initBannerData() {
        RestClient.builder()
                .url("/blade-operate/api/appAdvertising")
                .params("isAdvertisingLocation", 2)
                .params("advertisingLocationValue", mId)
                .success(s -> {
                    LogUtils.eTag("initBannerData", s);
                    BaseBean<List<ADBean>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<List<ADBean>>>() {
                    });
                    // A response that is not successful leaves the banner as it was. A successful
                    // one shows the banner with its data, or hides it when the list is empty.
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<ADBean> data = baseBean.data;
                        if (data != null && data.size() > 0) {
                            mBannerViewPager.setVisibility(View.VISIBLE);
                            mBannerViewPager.refreshData(baseBean.data);
                        } else {
                            mBannerViewPager.setVisibility(View.GONE);
                        }
                    }
                })
                .build()
                .get();
    }

    private void initHotGoodsData() {
        JSONObject params = new JSONObject();
        // Unlike the other requests, this one is posted as a raw JSON body and matches by category
        // name and user type rather than by mId.
        params.put("categoryName", mName);
        params.put("type", LatteCache.getUserType());
        RestClient.builder()
                .url("/blade-operate/api/recommended/frontend/categoryRecommend")
                .raw(params.toJSONString())
                .success(s -> {
                    BaseBean<List<OneLevelSortHotGoodsBean>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<List<OneLevelSortHotGoodsBean>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<OneLevelSortHotGoodsBean> data = baseBean.data;
                        // Unlike the banner, an empty result leaves the hot-goods section's
                        // visibility as it is; the section is only made visible here.
                        if (data != null && data.size() > 0) {
                            mLlHotGoods.setVisibility(View.VISIBLE);
                            mHotGoodsAdapter.setNewData(baseBean.data);
                        }
                    }
                }).build()
                .post();
    }

    private void initGridData() {
        RestClient.builder()
                .url("/blade-goods/goodscategory/frontend/down-level")
                .params("parentId", mId)
                .success(s -> {
                    BaseBean<List<SortGoodsTabBean>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<List<SortGoodsTabBean>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<SortGoodsTabBean> data = baseBean.data;
                        // An empty or unsuccessful result leaves the subcategory grid as it was.
                        if (data != null && data.size() > 0) {
                            showSortGrid(baseBean.data);
                        }
                    }
                })
                .build()
                .get();
    }

    private void showSortGrid(List<SortGoodsTabBean> list) {
        mFlSort.setVisibility(View.VISIBLE);
        int size = list.size();
        // At most eight entries are shown, two rows in the four-column grid. For example, 11
        // subcategories show the first 8, and 5 show all 5.
        if (size > 8){
            size = 8;
        }
        // Clearing first keeps a second refresh from appending its entries after the previous
        // ones.
        mSortList.clear();
        for (int i = 0; i < size; i++) {
            mSortList.add(list.get(i));
        }
        mOneLevelSortAdapter.notifyDataSetChanged();
    }

    //下拉刷新
    private void refresh() {
        RestClientBuilder builder = RestClient.builder();
        builder.params("oneLevelId", mId);
        // resetCurrentPage() is called before the page is read, so a refresh asks for the reset
        // page and replaces whatever was loaded before.
        builder.url("/blade-goods/goodsinfo/frontend/home/page")
                .params("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .success(s -> {
                    BaseBean<BasePagingBean<List<GoodsBean>>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<List<GoodsBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mRefreshLayout.finishRefresh();
                        // The server's current page and total are stored. isNoMoreData() then
                        // compares them against the item count set after the data is replaced.
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        mAdapter.setNewData(baseBean.data.records);
                        mAdapter.playFirstVideo();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        }
                        // The page index is advanced last, so the next loadMore asks for the page
                        // after the one just shown.
                        mPagingBean.addPageIndex();
                        showSuccess();
                    } else {
                        // Every branch, including the error callback, calls showSuccess, so the
                        // loading view started in onResume is dismissed even when the request
                        // fails.
                        mRefreshLayout.finishRefresh(false);
                        showSuccess();
                    }
                })
                .error((response, code, msg) -> {
                    mRefreshLayout.finishRefresh(false);
                    showSuccess();
                })
                .build()
                .get();
    }

    //上拉加载更多
    private void loadMore() {
        RestClientBuilder builder = RestClient.builder();
        builder.params("oneLevelId", mId);
        // Unlike refresh, the current page is sent unchanged, as the last successful load already
        // advanced it.
        builder.url("/blade-goods/goodsinfo/frontend/home/page")
                .params("current", mPagingBean.getCurrentPage())
                .success(s -> {
                    BaseBean<BasePagingBean<List<GoodsBean>>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<List<GoodsBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                        // New records are appended and the count then covers all loaded items, so
                        // isNoMoreData() decides between ending load-more and allowing another
                        // page.
                        mAdapter.addData(baseBean.data.records);
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mPagingBean.addPageIndex();
                    } else {
                        // On failure the page index is not advanced, so a retry asks for the same
                        // page again.
                        mAdapter.loadMoreFail();
                    }
                })
                .error((response, code, msg) -> mAdapter.loadMoreFail())
                .build()
                .get();
    }

    /**
     * 加图片滑动监听，当图片不在滑动时才加载图片
     */
    private void addOnScrollListener() {
        // Only on API 26 and above does the listener track visible positions and auto-play videos.
        // Below that it only pauses image loading while scrolling.
        if (DeviceUtils.getSDKVersionCode() >= 26) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public int lastVisibleItem;
                public int visibleCount;
                public int firstVisibleItem;

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                    // Positions are recorded on every scroll step so the idle callback has the
                    // last visible range. For example, first 3 and last 6 give visibleCount 4.
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    visibleCount = lastVisibleItem - firstVisibleItem + 1;
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading pauses during any drag or fling and resumes once scrolling
                    // stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LatteImageLoader.resume();
                        autoPlayVideo(recyclerView, firstVisibleItem, visibleCount);
                    } else {
                        LatteImageLoader.pause();
                    }
                }
            });
        } else {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LatteImageLoader.resume();
                    } else {
                        LatteImageLoader.pause();
                    }
                }
            });
        }
    }

    /**
     * 自动播放视频
     *
     * @param recyclerView     视频所在的RecyclerView
     * @param firstVisibleItem 第一个可视Item
     * @param visibleCount     可视Item数量
     */
    private void autoPlayVideo(RecyclerView recyclerView, int firstVisibleItem, int visibleCount) {
        LogUtils.eTag("autoPlayVideo", "第一个可见视频位置：" + firstVisibleItem + "-----可见视频数量：" + visibleCount);
        GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        // i is a child index within the layout manager, while firstVisibleItem is an adapter
        // position. Children without a video player are skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (gridLayoutManager == null || gridLayoutManager.getChildAt(i) == null || gridLayoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer) == null) {
                continue;
            }
            ItemVideoPlayer itemVideoPlayer = gridLayoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer);
            ImageView shade = gridLayoutManager.getChildAt(i).findViewById(R.id.iv_shade);
            if (shade != null) {
                // 获取视频阴影图的可见矩形区域坐标
                Rect localVisibleRect = new Rect();
                shade.getLocalVisibleRect(localVisibleRect);
                // 阴影图全部展示出来，即阴影图顶部距离为0 ，底部距离为阴影图高度
                if (localVisibleRect.top == 0 && localVisibleRect.bottom == shade.getHeight()) {
                    // Subtracting 1 accounts for the header at adapter position 0. For example,
                    // firstVisibleItem 3 and i = 1 give adapter position 4 and data index 3.
                    int position = firstVisibleItem + i - 1;
                    if (position >= 0 && position < mAdapter.getData().size()) {
                        GoodsBean goodsBean = mAdapter.getData().get(position);
                        // An item without a video lets the search move on to the next child. A
                        // video that is already playing ends the search, so it keeps running.
                        if (StringUtils.isEmpty(goodsBean.video)) {
                            continue;
                        } else if (itemVideoPlayer.state == JzvdStd.STATE_PLAYING) {
                            LogUtils.eTag("autoPlayVideo", "正在播放的视频地址：" + goodsBean.video);
                            return;
                        } else {
                            // Off Wi-Fi the video is not started and the search moves on. On Wi-Fi
                            // all players are released first, so only this one plays.
                            if (NetworkUtils.isWifiConnected()) {
                                JzvdStd.releaseAllVideos();
                                itemVideoPlayer.startVideo();
                                LogUtils.eTag("autoPlayVideo", "即将播放的视频地址：" + goodsBean.video);
                            } else {
                                continue;
                            }
                        }
                    }
                    // The search stops here after the first fully shown video is started, or when
                    // the computed index is outside the data.
                    return;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current video while the fragment is paused; onResume continues it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player when the fragment is destroyed.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Also pauses playback when the fragment stops being visible to the user.
        Jzvd.goOnPlayOnPause();
    }
}
