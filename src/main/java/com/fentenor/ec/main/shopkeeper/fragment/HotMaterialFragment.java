/*
 * Shows a paged list of material entries for one category, given as a serialized MaterialHeadBean
 * under "ChildrenBean". Requests go through RestClient with a Gson-built JSON body, and the
 * response is parsed with fastjson into BaseBean of VideoImagesBean. The first page loads 200 ms
 * after lazy init, or on a RefreshMaterialItemEvent while visible; later pages come from the
 * adapter's load-more. When the row holding the playing video leaves the window, playback is
 * released unless it is full screen.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.MaterialItemAdapter;
import com.fentenor.ec.main.shopkeeper.bean.MaterialHeadBean;
import com.fentenor.ec.main.shopkeeper.bean.MaterialRequestJson;
import com.fentenor.ec.main.shopkeeper.bean.VideoImagesBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshMaterialItemEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotMaterialFragment extends LatteFragment {
    private SmartRefreshLayout mRefreshLayout;
    /**
     * refresh reads this without a null check, so newInstance must get a bundle holding
     * "ChildrenBean".
     */
    private MaterialHeadBean mChildrenBeans;
    private PagingBean mPagingBean;
    private MaterialItemAdapter mAdapter;

    public static HotMaterialFragment newInstance(Bundle bundle) {
        HotMaterialFragment hotMaterialFragment = new HotMaterialFragment();
        hotMaterialFragment.setArguments(bundle);
        return hotMaterialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the event subscription spans
        // the whole fragment lifetime.
        EventBusUtil.register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChildrenBeans = (MaterialHeadBean) bundle.getSerializable("ChildrenBean");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMaterialItemEvent(RefreshMaterialItemEvent event) {
        // Only the fragment reporting itself visible reloads, so other instances ignore the same
        // event.
        if (isSupportVisible()) {
            refresh(true);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.item_material;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        RecyclerView recyclerView = $(R.id.recyclerview);
        mRefreshLayout = $(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MaterialItemAdapter(this,new ArrayList<>());

        // Watches rows leaving the window to stop the video that belongs to a row scrolled out of
        // view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                Jzvd videoPlayer = (Jzvd) view.findViewById(R.id.videoplayer);
                // Rows without a player view, or with no player currently set, fall through.
                // Playback stops only when the detached row's source contains the current player's
                // URL.
                if (videoPlayer != null && Jzvd.CURRENT_JZVD != null && videoPlayer.jzDataSource != null && Jzvd.CURRENT_JZVD.jzDataSource != null &&
                        videoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // Full-screen playback is left running even when its row detaches.
                    if (Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });


        mPagingBean = new PagingBean();
        // Pull-to-refresh is off, so a first load comes only from onLazyInitView and the refresh
        // event.
        mRefreshLayout.setEnableRefresh(false);
        //控制是否显示刷新footer
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> {
            refresh(false);
        }, recyclerView);

        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The handler uses the looper of the calling thread, and the first request runs 200 ms
        // later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        }, 200);
    }

    private void refresh(boolean isFirst) {
        MaterialRequestJson materialRequestJson = new MaterialRequestJson();
        // A recommended category (IsRecommend == 1) sends isRecommend "1". Otherwise a category
        // without children sends its id as refAllCategoryId, and a category with children sends
        // neither, only isDisplay 1.
        if (mChildrenBeans.IsRecommend == 1) {
            materialRequestJson.isRecommend = String.valueOf(mChildrenBeans.IsRecommend);
        } else if (mChildrenBeans.children == null) {
            materialRequestJson.refAllCategoryId = mChildrenBeans.id;
        }
        materialRequestJson.isDisplay = 1;
        // The page size is fixed at 10 in the query string and does not follow mPagingBean's page
        // size.
        long current = isFirst?mPagingBean.resetCurrentPage().getCurrentPage(): mPagingBean.getCurrentPage();
        Gson gson = new Gson();
        String jsonString = gson.toJson(materialRequestJson);
        RestClient.builder()
                .url("/blade-operate/api/operatematerialcenterinfo/page?current="+current+"&size=10")
                .raw(jsonString)
                .success(response -> {
                    LogUtils.json("jxg", response);
                    // The anonymous TypeReference keeps the generic type, so data is parsed as
                    // VideoImagesBean rather than a raw map.
                    BaseBean<VideoImagesBean> videoImagesBaseBean = JSON.parseObject(response, new
                            TypeReference<BaseBean<VideoImagesBean>>() {
                            });
                    // A failed or data-less response ends the first load with the empty state, or
                    // marks the load-more footer as failed.
                    if (videoImagesBaseBean != null && videoImagesBaseBean.isSuccess() && videoImagesBaseBean.data != null) {
                        List<VideoImagesBean.RecordsBean> list = videoImagesBaseBean.data.records;
                        if (isFirst) {
                            mRefreshLayout.finishRefresh();
                            if (list == null || list.size() == 0) {
                                showEmpty();
                            } else {
                                // Server page and total are stored before the count, so
                                // isNoMoreData checks this response; the index is advanced only
                                // after a non-empty first page.
                                mPagingBean.setCurrentPage(videoImagesBaseBean.data.current).setTotal(videoImagesBaseBean.data.total);
                                mAdapter.setNewData(list);
                                mAdapter.disableLoadMoreIfNotFullPage();
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                if (mPagingBean.isNoMoreData()) {
                                    mAdapter.loadMoreEnd();
                                }
                                mPagingBean.addPageIndex();
                                showSuccess();
                            }
                        } else {
                            mPagingBean.setCurrentPage(videoImagesBaseBean.data.current).setTotal(videoImagesBaseBean.data.total);
                            // Load-more appends the returned records with no empty check, then
                            // ends the footer or marks it complete.
                            mAdapter.addData(videoImagesBaseBean.data.records);
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            if (mPagingBean.isNoMoreData()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            mPagingBean.addPageIndex();
                        }
                    } else if (isFirst) {
                        mRefreshLayout.finishRefresh();
                        showEmpty();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                })
                .error((code, msg, e) -> {
                    if (isFirst) {
                        mRefreshLayout.finishRefresh();
                        showEmpty();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                })
                .failure(() -> {

                })
                .build()
                .post();
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerview;
    }


}
