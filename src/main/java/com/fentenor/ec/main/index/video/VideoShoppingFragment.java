/*
 * Shows checked shopping videos in a two-column staggered grid with pull-to-refresh and load-more
 * paging. The first load runs lazily when the fragment first shows. refresh reloads page 1 and
 * replaces the list, while loadMore appends the page whose number PagingBean holds. The fragment
 * registers on the event bus in onBindView and unregisters in onDestroy. While registered, it
 * applies updates posted by closing detail screens to the matching cell.
 */
package com.fentenor.ec.main.index.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoShoppingFragment extends LatteFragment {

    private TitleBar mTitleBar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private VideoShoppingAdapter mAdapter;
    /**
     * Holds the current page, total and loaded count. refresh and loadMore both update it and ask
     * it whether more data exists.
     */
    private PagingBean mPagingBean;

    @Override
    public Object setLayout() {
        return R.layout.fragment_video_shopping;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View root) {
        // Registered here and unregistered in onDestroy. EventBus throws on registration if the
        // class has no @Subscribe method, so onUpdateVideoShoppingItemEvent must stay.
        EventBusUtil.register(this);

        mTitleBar = $(R.id.titleBar);
        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);

        mTitleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTitleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow finishes the whole host activity rather than popping a fragment.
                getCurrentActivity().finish();
            }
        });

        // Two columns laid out vertically; the adapter's alternating heights make the columns
        // uneven.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty and gets this fragment so that taps can push the detail screen
        // onto this fragment's stack.
        mAdapter = new VideoShoppingAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);

        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Runs on the main thread because it touches the adapter. The posted bean goes in as the
     * change payload, and the cell at that layout position is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVideoShoppingItemEvent(UpdateVideoShoppingItemEvent event) {
        if (null != mAdapter) {
            mAdapter.notifyItemChanged(event.position, event.videoShoppingBean);
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Runs when the fragment is first shown, so the first page is fetched then rather than at
        // bind time. showLoading covers the list until refresh reports back.
        super.onLazyInitView(savedInstanceState);
        showLoading();
        refresh();
    }

    /**
     * POSTs the isCheck=1 filter as a raw JSON body, with current=1 fixed in the URL. On a
     * non-empty success it removes the end-of-list footer, replaces all items and records the
     * total and the loaded count. It then tells the refresh layout whether more pages exist and
     * calls addPageIndex before loadMore builds its URL from getCurrentPage().
     */
    private void refresh() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isCheck", 1);
        RestClient.builder()
                .url("/blade-goods/api/goodsvideoinfo/page?current=1")
                .raw(jsonObject.toJSONString())
                .success(response -> {
                    LogUtils.json("jxg",response);
                    BaseBean<BasePagingBean<List<VideoShoppingBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<VideoShoppingBean>>>>() {
                    });
                    // Stops the refresh spinner before the outcome is checked, so each success
                    // branch below leaves it stopped.
                    mRefreshLayout.finishRefresh();
                    if (null != baseBean) {
                        if (baseBean.isSuccess()) {
                            List<VideoShoppingBean> records = baseBean.data.records;
                            // A missing or empty records list switches to the empty state instead
                            // of clearing the items already held.
                            if (null != records && records.size() != 0) {
                                mPagingBean.setCurrentPage(baseBean.data.current)
                                        .setTotal(baseBean.data.total);
                                mAdapter.removeAllFooterView();
                                mAdapter.getData().clear();
                                mAdapter.addData(records);
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                // setNoMoreData turns off load-more once PagingBean reports that
                                // all items are loaded.
                                mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                mPagingBean.addPageIndex();
                                showSuccess();
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                })
                .error((response, code, error) -> {
                    // On an error the current items are kept and the screen goes back to the
                    // success state, so the list stays visible instead of the loading view.
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(getCurrentActivity(), error);
                        showSuccess();
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(Latte.getApplicationContext(), getString(R.string.toast_failure));
                        showSuccess();
                    }
                })
                .build()
                .post();
    }

    /**
     * Uses the same filter as refresh, but the page number comes from mPagingBean and the results
     * are appended. Each success branch ends the load-more spinner; error and failure end it only
     * while the fragment is attached.
     */
    private void loadMore() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isCheck", 1);
        RestClient.builder()
                .url("/blade-goods/api/goodsvideoinfo/page?current=" + mPagingBean.getCurrentPage())
                .raw(jsonObject.toJSONString())
                .success(response -> {
                    LogUtils.json("jxg",response);
                    BaseBean<BasePagingBean<List<VideoShoppingBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<VideoShoppingBean>>>>() {
                    });
                    if (null != baseBean) {
                        if (baseBean.isSuccess()) {
                            mPagingBean.setCurrentPage(baseBean.data.current)
                                    .setTotal(baseBean.data.total);
                            mAdapter.addData(baseBean.data.records);
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                            mRefreshLayout.finishLoadMore();
                            // When the last page has arrived, the end-of-list layout is added as a
                            // footer. The footer-count check stops it being added twice across
                            // calls, and refresh removes it again.
                            if (mPagingBean.isNoMoreData() && mAdapter.getFooterLayoutCount() == 0 && getContext() != null) {
                                View footView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_shopping_header, null);
                                mAdapter.addFooterView(footView);
                            }
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .error((response, code, error) -> {
                    if (isAdded()) {
                        mRefreshLayout.finishLoadMore();
                        LatteToast.showError(getCurrentActivity(), error);
                    }
                })
                .failure(() -> {
                    // A failure here shows no toast, unlike in refresh.
                    if (isAdded()) {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .build()
                .post();
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }
}
