/*
 * Shows one material category as a paged list. The category's MaterialHeadBean comes from the
 * arguments; when it has children, a tag row in the list header lets the user pick one. Choosing a
 * tag marks it selected, increments mTagVersion, clears the list and requests page one for that
 * tag's id. Responses tagged with an older version are dropped. Load-more appends later pages
 * through mPagingBean. A RefreshMaterialItemEvent reloads the visible page. A video player
 * scrolled off screen is released unless it is playing full screen.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.fentenor.core.app.Latte;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多用于显素材库子标题
 */
public class MaterialItemFragment extends LatteFragment {
    private MaterialItemAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page cursor shared by first loads and load-more: reset on a refresh, and advanced by
     * addPageIndex after each page that is stored.
     */
    private PagingBean mPagingBean;
    //选择项跟数据
    private MaterialHeadBean mChildrenBeans;

    /**
     * No-data frame inside the list header; shown when a refresh returns no records and hidden
     * when one returns data.
     */
    private FrameLayout mFrameLayout;
    //切换标签时递增，用于丢弃旧标签的请求结果
    private int mTagVersion;

    /**
     * The bundle should carry a MaterialHeadBean under "ChildrenBean"; onCreate reads it, and
     * without it mChildrenBeans stays null.
     */
    public static MaterialItemFragment newInstance(Bundle bundle) {
        MaterialItemFragment fragment = new MaterialItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.item_material;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events also reach this fragment
        // while it is off screen.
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
        // Only the fragment on screen reloads, so with several category pages alive one event
        // reloads just the shown one, from page one of its selected tag.
        if (isSupportVisible()) {
            refresh(true, getSelectedIten());
        }

    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        RecyclerView recyclerView = $(R.id.recyclerview);
        mRefreshLayout = $(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置RecyclerView
        mAdapter = new MaterialItemAdapter(this, new ArrayList<VideoImagesBean.RecordsBean>());
        //标签头部label
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.head_materialitem, null);
        // The header holds both the no-data frame and the tag row, so both scroll with the list
        // and stay above the records.
        mFrameLayout = inflate.findViewById(R.id.relative_nodata);
        TagFlowLayout tagFlowLayout = inflate.findViewById(R.id.tagFlowLayout);
        mAdapter.addHeaderView(inflate);
        // The tag row is filled only when there are children; otherwise requests use the head's
        // own id or the recommend flag.
        if (mChildrenBeans != null && mChildrenBeans.children != null &&  mChildrenBeans.children.size() > 0) {
            // Marks the first tag before the adapter renders so it draws highlighted;
            // onLazyInitView sets the same flag before the first request.
            mChildrenBeans.children.get(0).selected = true;
            TagAdapter<MaterialHeadBean.ChildrenBean> tagAdapter = new TagAdapter<MaterialHeadBean.ChildrenBean>(mChildrenBeans.children) {
                @Override
                public View getView(FlowLayout parent, int position, MaterialHeadBean.ChildrenBean shoppingCarListBean) {
                    // A new TextView is inflated for each tag on every redraw, and the selected
                    // flag alone picks its background and text colour.
                    TextView tag = (TextView) View.inflate(Latte.getApplicationContext(), R.layout.head_materialitem_tag, null);
                    if (shoppingCarListBean.selected) {
                        tag.setBackground(getResources().getDrawable(R.drawable.bg_tag_selected));
                        tag.setTextColor(Color.parseColor("#FF4F4F"));
                        tag.setText(shoppingCarListBean.name);
                    } else {
                        tag.setBackground(getResources().getDrawable(R.drawable.bg_tag_unselected));
                        tag.setTextColor(Color.parseColor("#999999"));
                        tag.setText(shoppingCarListBean.name);
                    }
                    return tag;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping the tag that is already selected does nothing, so the list is not
                    // cleared and reloaded for no change.
                    if (getSelectedIten().equals(mChildrenBeans.children.get(position).id)) {
                        return false;
                    }
                    //循环选中状态
                    for (int i = 0; i < mChildrenBeans.children.size(); i++) {
                        // Clearing every flag before setting one keeps exactly one tag selected,
                        // which getSelectedIten relies on.
                        mChildrenBeans.children.get(i).selected = false;
                    }
                    mChildrenBeans.children.get(position).selected = true;
                    if (null != tagAdapter) {
                        // notifyDataChanged re-runs getView for every tag so the old and new
                        // selections repaint.
                        tagAdapter.notifyDataChanged();
                    }
                    // Must happen before the new request: a reply still in flight for the old tag
                    // carries the old number. For example, tag A's request holds 3; tapping B
                    // makes it 4, so A's reply is ignored.
                    mTagVersion++;
                    // Empties the list at once so the old tag's records do not show while the new
                    // tag loads.
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    refresh(true, mChildrenBeans.children.get(position).id);
                    return false;
                }
            });
        }

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only item views that contain a player return non-null here; plain image rows are
                // skipped.
                Jzvd jzvd = (Jzvd) view.findViewById(R.id.videoplayer);
                //需要通过回收View上配置的视频控件，如果全局都调用释放全部视频，会释放所有的了，就会有问题
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource != null &&
                        Jzvd.CURRENT_JZVD.jzDataSource != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        // Released only when the detached row holds the URL now playing, and only
                        // outside full screen, so a video watched full screen keeps playing.
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        mPagingBean = new PagingBean();
        // Pull-to-refresh and the layout's own load-more are off; paging runs through the
        // adapter's load-more footer below.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // The next page is requested when the list is four items from its end, not only at the
        // last item.
        mAdapter.setPreLoadNumber(4);
        // Load-more asks for mPagingBean's current page with whatever tag is selected at that
        // moment.
        mAdapter.setOnLoadMoreListener(() -> refresh(false, getSelectedIten()), recyclerView);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Returns the id to filter by: empty for a recommend category, the head's id when it has no
     * children, else the selected child's id. With children and none selected it returns empty,
     * and refresh then sends nothing.
     */
    private String getSelectedIten() {
        //是否推荐看全部数据
        if (mChildrenBeans.IsRecommend == 1) {
            return  "";
        } else {
            if (mChildrenBeans != null) {
                //跟数据有可能没有子项
                if (mChildrenBeans.children == null) {
                    return mChildrenBeans.id;
                } else {
                    for (int i = 0; i < mChildrenBeans.children.size(); i++) {
                        if (mChildrenBeans.children.get(i).selected) {
                            return mChildrenBeans.children.get(i).id;
                        }
                    }
                }
            }
            return "";
        }

    }
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // The first request waits 200 ms on the main thread. An empty children list matches
        // neither branch, so no request is made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mChildrenBeans != null) {
                    if (mChildrenBeans.children == null) {
                        refresh(true, mChildrenBeans.id);
                    } else if (mChildrenBeans.children.size() > 0) {
                        mChildrenBeans.children.get(0).selected = true;
                        refresh(true, mChildrenBeans.children.get(0).id);
                    }

                } else {
                    refresh(true, "");
                }
            }
        }, 200);
    }

    /**
     * Builds the filter body and posts one page request. A non-recommend category needs a
     * non-empty id or it returns without a request. A recommend category sends only the flag "1".
     * isDisplay is 1 in both cases.
     */
    private void refresh(boolean isRefresh, String id) {
        //推荐传isRecommend为1，非推荐走refAllCategoryId
        MaterialRequestJson json = new MaterialRequestJson();
        if (mChildrenBeans.IsRecommend != 1) {
            if (StringUtils.isEmpty(id)){
                return;
            }
            json.refAllCategoryId = id;
        } else {
            json.isRecommend = String.valueOf(mChildrenBeans.IsRecommend);
        }
        json.isDisplay = 1;
        // A refresh resets the cursor and asks for its first page; load-more asks for the page
        // addPageIndex left in the cursor.
        long currentPage = isRefresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage();
        String json1 = new Gson().toJson(json);
        // Snapshot of the tag version. All three callbacks compare it with the live field to tell
        // whether a newer tag has been chosen since.
        final int tagVersion = mTagVersion;
        // Page number and a fixed size of 10 go in the query string; the filter goes as the raw
        // JSON body.
        RestClient.builder().url("/blade-operate/api/operatematerialcenterinfo/page?current="+currentPage+"&size=10").raw(json1)
                .success(response -> {
                    if (tagVersion != mTagVersion) {
                        return;
                    }
                    LogUtils.json("jxg", response);
                    BaseBean<VideoImagesBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<VideoImagesBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        if (baseBean.data != null) {
                            List<VideoImagesBean.RecordsBean> records = baseBean.data.records;
                            if (isRefresh) {
                                mRefreshLayout.finishRefresh();
                                // An empty first page clears the list and shows the no-data frame.
                                // It returns before the paging update and showSuccess, so the
                                // cursor stays reset.
                                if (records == null || records.size() == 0) {
                                    mAdapter.setNewData(new ArrayList<VideoImagesBean.RecordsBean>());
                                    mFrameLayout.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // The server's current page and total are stored, then the count
                                // of shown records, so isNoMoreData can tell whether the footer
                                // should end.
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                mAdapter.setNewData(records);
                                // If page one does not fill the screen, load-more is turned off so
                                // it does not fire at once.
                                mAdapter.disableLoadMoreIfNotFullPage();
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                if (mPagingBean.isNoMoreData()) {
                                    mAdapter.loadMoreEnd();
                                }
                                // Advanced only after a page is stored, so a failed load-more
                                // retries the same page.
                                mPagingBean.addPageIndex();
                                mFrameLayout.setVisibility(View.GONE);
                                showSuccess();
                            } else {
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                mAdapter.addData(baseBean.data.records);
                                mPagingBean.setCurrentCount(mAdapter.getData().size());
                                if (mPagingBean.isNoMoreData()) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.loadMoreComplete();
                                }
                                mPagingBean.addPageIndex();
                            }
                        }

                    } else if (!isRefresh) {
                        // A failed body affects only load-more, whose footer shows failure. A
                        // failed refresh leaves the current list and frame untouched.
                        mAdapter.loadMoreFail();
                    }
                })
                .error((msg, code, detail) -> {
                    // Transport errors and failures follow the same rule, and are also ignored
                    // when the tag changed after the request was sent.
                    if (!isRefresh && tagVersion == mTagVersion) {
                        mAdapter.loadMoreFail();
                    }
                })
                .failure(() -> {
                    if (!isRefresh && tagVersion == mTagVersion) {
                        mAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }

    /**
     * 视图 ID
     */
    @Override
    protected int needWrapViewId() {
        return R.id.recyclerview;
    }
}
