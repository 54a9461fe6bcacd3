/*
 * Shows a two-column grid of goods for one first-level and optional second-level category, loaded
 * page by page from a single backend endpoint. The first load runs when the fragment first becomes
 * visible. `refresh` resets paging and replaces the list, while the adapter's load-more callback
 * runs `loadMore`, which appends the next page. Both share `mPagingBean`, which each successful
 * response advances. On Android 8.0 and above, a scroll listener tracks the visible range and,
 * when scrolling stops on Wi-Fi, starts the first fully visible item that has a video. Global
 * `Jzvd` calls pause, resume and release playback with the fragment's lifecycle.
 */
package com.fentenor.ec.main.sort.goodlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.ItemVideoPlayer;
import com.fentenor.ec.main.sort.bean.GoodsBean;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Describe : 分类商品列表Item Fragment</p>
 */
public class SortGoodsListItemFragment extends LatteFragment {
    /**
     * Read from the arguments in `onCreate`; a second-level id of -1 drops the `secondLevelId`
     * parameter from both requests.
     */
    private long mOneLevelId;
    private long mSecondLevelId;
    /**
     * Shared by `refresh` and `loadMore`: `refresh` resets it to the first page, and every
     * successful response calls `addPageIndex` so the next `loadMore` asks for the following page.
     */
    private PagingBean mPagingBean;

    /***************************************************************************************************/

    private RecyclerView mRecyclerView;
    private SortGoodsAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;

    private static final String ONE_LEVEL_ID = "ONE_LEVEL_ID";
    private static final String SECOND_LEVEL_ID = "SECOND_LEVEL_ID";

    /**
     * The ids travel in the arguments bundle so that `onCreate` can read them back, including
     * after the fragment is recreated.
     */
    public static SortGoodsListItemFragment newInstance(long oneLevelId, long secondLevelId) {
        Bundle args = new Bundle();
        args.putLong(ONE_LEVEL_ID, oneLevelId);
        args.putLong(SECOND_LEVEL_ID, secondLevelId);
        SortGoodsListItemFragment fragment = new SortGoodsListItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 读取传入的一级、二级分类ID
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both ids keep the long default 0, and both are then sent, since 0 is
        // not -1.
        if (arguments != null) {
            mOneLevelId = arguments.getLong(ONE_LEVEL_ID);
            mSecondLevelId = arguments.getLong(SECOND_LEVEL_ID);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_sort_goods_item;
    }

    @Override
    public void onResume() {
        super.onResume();
        // `Jzvd` playback state is static, so pausing and resuming here follows this fragment's
        // visibility.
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
        // Releasing on destroy keeps a player from outliving the list that hosts it.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View view) {
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        // Both scroll listeners and `autoPlayVideo` cast the layout manager to
        // `GridLayoutManager`, so it has to stay a grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
        // Below SDK 26 the list uses `item_common_goods`, otherwise `item_common_goods_v`; the
        // same threshold decides in `addOnScrollListener` whether videos auto-play.
        mAdapter = new SortGoodsAdapter(DeviceUtils.getSDKVersionCode() < 26 ? R.layout.item_common_goods : R.layout.item_common_goods_v, new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();


        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        addOnScrollListener();
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);

        // Paging is driven by the adapter's own footer instead; with a preload number of 4,
        // `loadMore` fires when the list is scrolled to within 4 items of its end.
        mRefreshLayout.setEnableLoadMore(false);//关闭SmartRefreshLayout加载更多
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(this::loadMore, mRecyclerView);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Defers the first request until the fragment is first shown, instead of running it in
        // `onBindView`.
        refresh();
    }

    /**
     * 请求数据
     */
    private void refresh() {
        // `resetCurrentPage` runs before `getCurrentPage`, so a refresh always asks for the first
        // page. The third argument of `add` makes the parameter conditional.
        RxHttp.get("/blade-goods/goodsinfo/frontend/home/page")
                .add("oneLevelId", mOneLevelId)
                .add("secondLevelId", mSecondLevelId, mSecondLevelId != -1L)
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .asResponsePageList(GoodsBean.class)
                .doFinally(() -> mRefreshLayout.finishRefresh())
                .as(RxLife.asOnMain(this))
                .subscribe(pageList -> {
                    // A null or empty first page shows the empty state and leaves the paging state
                    // and the old adapter data as they were.
                    List<GoodsBean> databaseList = pageList.records;
                    if (databaseList != null && databaseList.size() != 0) {
                        // Adopts the server's page number and total before counting, so the
                        // end-of-data check compares against fresh values.
                        mPagingBean.setCurrentPage(pageList.current).setTotal(pageList.total);
                        mAdapter.setNewData(databaseList);
                        // Turns load-more off when the first page does not fill the screen.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        mAdapter.playFirstVideo();
                        // The count is the adapter's whole list, which is set just before
                        // `isNoMoreData` so the check sees the items just shown.
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        }
                        // Advances the page only after success, so the next `loadMore` requests
                        // the page after this one.
                        mPagingBean.addPageIndex();
                        showSuccess();
                    } else {
                        showEmpty();
                    }
                }, this::showRefreshError);
    }

    /**
     * refresh接口出错了出错误提示
     *
     * @param errorInfo
     */
    public void showRefreshError(ErrorInfo errorInfo) throws Exception {
        // Only shows the error; the list and paging state stay untouched. `doFinally` above has
        // already stopped the refresh spinner.
        errorInfo.show(getContext());
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Same endpoint and parameters as `refresh`, but the current page is not reset, and there
        // is no `doFinally` because the refresh layout's own load-more is disabled.
        RxHttp.get("/blade-goods/goodsinfo/frontend/home/page")
                .add("oneLevelId", mOneLevelId)
                .add("secondLevelId", mSecondLevelId, mSecondLevelId != -1L)
                .add("current", mPagingBean.getCurrentPage())
                .asResponsePageList(GoodsBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(pageList -> {
                    mPagingBean.setCurrentPage(pageList.current).setTotal(pageList.total);
                    // Appends instead of replacing, so the count below grows by the size of this
                    // page.
                    mAdapter.addData(pageList.records);
                    mPagingBean.setCurrentCount(mAdapter.getData().size());
                    if (mPagingBean.isNoMoreData()) {
                        mAdapter.loadMoreEnd();
                    } else {
                        // `loadMoreComplete` lets the adapter ask again at the next threshold,
                        // while `loadMoreEnd` above stops further requests.
                        mAdapter.loadMoreComplete();
                    }
                    mPagingBean.addPageIndex();
                }, this::onLoadMoreError);
    }

    /**
     * 加载更多出错时通知适配器
     *
     * @param errorInfo
     */
    private void onLoadMoreError(ErrorInfo errorInfo) throws Exception {
        // `ignoreLoadMoreError` has an empty body, so no message is shown; `loadMoreFail` only
        // puts the footer into its failed state.
        ignoreLoadMoreError(errorInfo);
        mAdapter.loadMoreFail();
    }

    /**
     * 加载更多时出错不展示错误信息
     *
     * @param errorInfo
     */
    static void ignoreLoadMoreError(ErrorInfo errorInfo) throws Exception {

    }

    /**
     * 监听滚动
     */
    private void addOnScrollListener() {
        // Auto-play is attached only from SDK 26 up, matching the item layout chosen in
        // `onBindView`.
        if (DeviceUtils.getSDKVersionCode() >= 26) {
            // android 8.0及以上的系统在列表中自动播放视频
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Written by `onScrolled` and read when scrolling goes idle; until the first
                // scroll they remain 0.
                public int firstVisibleItem, visibleCount, lastVisibleItem;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused for any non-idle state and resumed at idle, and only
                    // then is a video picked.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 重新拉起Glide请求
                        LatteImageLoader.resume();
                        // 重新开始播放视频
                        autoPlayVideo(recyclerView, firstVisibleItem, visibleCount);
                    } else {
                        // 停止Glide请求
                        LatteImageLoader.pause();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Counts both ends of the range, e.g. a first position of 2 and a last
                    // position of 7 give 6 visible items.
                    visibleCount = lastVisibleItem - firstVisibleItem + 1;
                }
            });
        } else {
            // Below SDK 26 only image loading is paused and resumed; nothing auto-plays.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 重新拉起Glide请求
                        LatteImageLoader.resume();
                    } else {
                        // 停止Glide请求
                        LatteImageLoader.pause();
                    }
                }
            });
        }
    }

    /**
     * 自动播放视频
     *
     * @param recyclerView     RecyclerView
     * @param firstVisibleItem 第一个可见Item
     * @param visibleCount     可见Item数目
     */
    private void autoPlayVideo(RecyclerView recyclerView, int firstVisibleItem, int visibleCount) {
        LogUtils.eTag("autoPlayVideo", "第一个可见视频位置：" + firstVisibleItem + "-----" + "可见视频数量：" + visibleCount);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // `i` indexes the layout manager's attached children, and the adapter position is taken as
        // `firstVisibleItem + i`.
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager == null || layoutManager.getChildAt(i) == null) {
                continue;
            }
            // Items without a player view are skipped.
            if (layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer) == null) {
                continue;
            }
            ItemVideoPlayer player = layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer);
            // 检测遮罩是否完整可见
            ImageView shade = layoutManager.getChildAt(i).findViewById(R.id.iv_shade);
            if (shade == null) {
                continue;
            }
            // The local visible rect is clipped to what is on screen. With a shade 300 px high
            // that is cut 50 px at the top, `r.top` is 50, so the item is passed over.
            Rect r = new Rect();
            shade.getLocalVisibleRect(r);
            // 如果完整可见
            if (r.top == 0 && r.bottom == shade.getHeight()) {
                int position = firstVisibleItem + i;
                // A position past the end of the data ends the whole scan, not just this item.
                if (position >= mAdapter.getData().size()) {
                    return;
                }
                GoodsBean goodsBean = mAdapter.getData().get(position);
                if (StringUtils.isEmpty(goodsBean.video)) {
                    continue;
                }
                // 5：正在播放
                if (player.state == 5) {
                    LogUtils.eTag("autoPlayVideo", "正在播放的视频地址：" + goodsBean.video);
                    break;
                }
                // Starts playback only on Wi-Fi. All other players are released first, and the
                // break means at most one video starts per idle event.
                if (NetworkUtils.isWifiConnected()) {
                    JzvdStd.releaseAllVideos();
                    player.startVideo();
                    LogUtils.eTag("autoPlayVideo", "即将播放的视频地址：" + goodsBean.video);
                    break;
                }
            }
        }
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

}
