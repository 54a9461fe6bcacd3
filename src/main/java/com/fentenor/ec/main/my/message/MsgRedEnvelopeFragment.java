/*
 * Paged list of red envelope messages for the current user. refresh resets PagingBean to the first
 * page and replaces the adapter list. loadMore sends the page stored after the last success and
 * appends the result. After each success the code records total and count, sets the no-more-data
 * flag, then advances the page index. The isHasParentAct argument picks what the back button does:
 * finish the hosting activity, or post RefreshMsgCenterFragmentEvemt and pop. An
 * UpdateMsgRedEnvelopeItemEvent marks the matching row as claimed.
 */
package com.fentenor.ec.main.my.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgRedEnvelopeBean;
import com.fentenor.ec.main.my.message.event.RefreshMsgCenterFragmentEvemt;
import com.fentenor.ec.main.my.message.event.UpdateMsgRedEnvelopeItemEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgRedEnvelopeFragment extends LatteFragment {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private MsgRedEnvelopeAdapter mAdapter;

    /**
     * Holds the current page, the total and the loaded count. It is created in onBindView, so
     * refresh and loadMore must not run before the view is bound.
     */
    private PagingBean mPagingBean;
    /**
     * True only when the fragment was made by newInstance(true), as MsgRedEnvelopeActivity does; a
     * fragment built with the plain constructor has no arguments and keeps false.
     */
    private boolean mIsHasParentAct;

    public static MsgRedEnvelopeFragment newInstance(boolean isHasParentAct) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHasParentAct", isHasParentAct);
        MsgRedEnvelopeFragment fragment = new MsgRedEnvelopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key also yields false.
            mIsHasParentAct = args.getBoolean("isHasParentAct",false);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_msg_red_envelope;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View contentView) {
        // Registered here but unregistered in onDestroy; the subscriber uses mAdapter, which
        // exists only after this method has run.
        EventBusUtil.register(this);
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Inside the activity this screen is the root, so the activity is finished.
                // Otherwise MsgCenterFragment is told to reload its unread counts before the pop.
                if (mIsHasParentAct) {
                    getCurrentActivity().finish();
                }else {
                    EventBusUtil.post(new RefreshMsgCenterFragmentEvemt());
                    pop();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        //设置item间距
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.color_transparent), ConvertUtils.dp2px(10)));
        mAdapter = new MsgRedEnvelopeAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        // Paging state starts fresh each time the view is bound.
        mPagingBean = new PagingBean();

        // Both listeners share mPagingBean. loadMore depends on the page value that the last
        // refresh or loadMore left behind.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //加载数据
        mRecyclerView.postDelayed(this::refresh,200);
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    /**
     * resetCurrentPage runs before the value is read, so every refresh asks for the first page,
     * whatever was loaded before.
     */
    private void refresh() {
        RestClient.builder()
                .url("/blade-operate/api/notice/pageRedEnvelopeMsg")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .success(response -> {
                    BaseBean<BasePagingBean<List<MsgRedEnvelopeBean>>> baseBean =
                            JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MsgRedEnvelopeBean>>>>() {});
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<MsgRedEnvelopeBean> records = baseBean.data.records;
                        // A successful reply with no records shows the empty state. A null reply
                        // or failure flag leaves the list as it was and only stops the refresh.
                        if (records == null || records.size() == 0) { //没有数据
                            showEmpty();
                        } else {        //加载到数据
                            //绑定分页信息
                            mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                            mAdapter.setNewData(records);
                            // The count is read from the adapter after the replace, so it is the
                            // number of rows actually shown.
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            // Worked example: a reply for page 1 with total 25 and 10 records
                            // stores page 1, total 25 and count 10, sets the no-more-data flag,
                            // then addPageIndex updates the page that loadMore sends next.
                            mPagingBean.addPageIndex();
                            showSuccess();
                        }
                    }
                    mRefreshLayout.finishRefresh();
                })
                .error((code, status, msg) -> {
                    // The isAdded check keeps a late callback from touching the layout after the
                    // fragment has been removed.
                    if(isAdded()){
                        mRefreshLayout.finishRefresh();
                    }
                })
                .failure(() -> {
                    if(isAdded()){
                        mRefreshLayout.finishRefresh();
                    }
                })
                .build()
                .post();
    }

    /**
     * Sends the stored page without resetting it, using the value left by the last addPageIndex.
     * The null checks mean that a reply without records only ends the load-more animation.
     */
    private void loadMore() {
        RestClient.builder()
                .url("/blade-operate/api/notice/pageRedEnvelopeMsg")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", mPagingBean.getCurrentPage())
                .success(response -> {
                    BaseBean<BasePagingBean<List<MsgRedEnvelopeBean>>> baseBean =
                            JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MsgRedEnvelopeBean>>>>() {});
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null && baseBean.data.records != null) {
                    //绑定分页信息
                    mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                    // Appends straight to the adapter's backing list and redraws every row;
                    // setNewData would replace the list instead.
                    mAdapter.getData().addAll(baseBean.data.records);
                    mAdapter.notifyDataSetChanged();
                    // Example: 10 rows shown plus 10 appended gives a count of 20, stored next to
                    // the total before the no-more-data flag is read.
                    mPagingBean.setCurrentCount(mAdapter.getData().size());
                    mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                    mPagingBean.addPageIndex();
                }
                mRefreshLayout.finishLoadMore();
            })
            .error((code, status, msg) -> {
                if(isAdded()){
                    mRefreshLayout.finishLoadMore();
                    // An error stops the animation and shows the server's message as a toast.
                    LatteToast.showError(getContext(), msg);
                }
            })
            .build()
            .post();
    }

    /**
     * Runs on the main thread. The first row whose refRedEnvelopeId equals the event's id is set
     * to status 2, so on the next bind it is styled as claimed and its click does nothing. The
     * list is redrawn even when no row matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMsgRedEnvelopeItemEvent(UpdateMsgRedEnvelopeItemEvent event) {
        for (MsgRedEnvelopeBean item : mAdapter.getData()) {
            if (event.redEnvelopeId.equals(item.refRedEnvelopeId)) {
                item.status = 2;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
