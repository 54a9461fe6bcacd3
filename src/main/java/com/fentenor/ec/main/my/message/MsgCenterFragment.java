/*
 * Shows the message-center summary list. After lazy init it shows loading, then 200 ms later posts
 * the user id to the home-data endpoint and fills MsgCenterAdapter from the msgItemList array in
 * the reply. Pull-to-refresh and RefreshMsgCenterFragmentEvemt both rerun the same request, and
 * the result switches the wrapped content to the empty or success state. The fragment stays on the
 * EventBus from onCreate to onDestroy, so a refresh event posted when the red envelope screen pops
 * reloads this list.
 */
package com.fentenor.ec.main.my.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgCenterBean;
import com.fentenor.ec.main.my.message.event.RefreshMsgCenterFragmentEvemt;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.TTAdBannerController;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCenterFragment extends LatteFragment {

    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private MsgCenterAdapter mAdapter;
    private TTAdBannerController mTTAdController;

    @Override
    public Object setLayout() {
        return R.layout.fragment_msg_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than in onBindView, so the subscription spans the
        // fragment's whole life and matches the unregister in onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsgCenterFragmentEvemt(RefreshMsgCenterFragmentEvemt event) {
        // Runs on the main thread, so the reply can update the adapter and refresh layout
        // directly. MsgRedEnvelopeFragment posts this event when its back button pops it.
        initData();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View contentView) {
        mTopBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar clear of the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.color_F1F1F1), ConvertUtils.dp2px(1)));
        // Starts empty; initData replaces the list with setNewData once a reply arrives.
        mAdapter = new MsgCenterAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh reruns the whole request. Load-more is switched off below because the
        // list is fetched in one request with no paging.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> initData());
        //关闭上拉加载
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //加载数据
        showLoading();
        // The first request is delayed by 200 ms after the loading state is shown; posting on the
        // RecyclerView runs the callback through that view.
        mRecyclerView.postDelayed(this::initData,200);
    }

    @Override
    protected int needWrapViewId() {
        return R.id.llContent;
    }

    @Override
    protected void onStateViewInflate(int stateType, View view) {
        super.onStateViewInflate(stateType, view);
        // State type 0 gets the no-message icon and text; other state views keep what the base
        // class set up.
        if (stateType == 0) {
            ImageView ivEmptyIcon = view.findViewById(R.id.iv_empty_icon);
            TextView tvEmptyText = view.findViewById(R.id.tv_empty_text);
            ivEmptyIcon.setImageResource(R.mipmap.msg_icon_no_message);
            tvEmptyText.setText("暂无消息");
        }
    }

    /**
     * Sends a raw JSON body with the user id and an empty tenant code. Only a success callback is
     * registered, and it stops the refresh animation after updating the list.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("refMemberId", LatteCache.getUserId());
        jsonObject.put("tenantCode", "");
        RestClient.builder()
                .url("/blade-operate/api/notice/getHomeData")
                .raw(jsonObject.toJSONString())
                .success(response -> {
                    BaseBean<JSONObject> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<JSONObject>>() {});
                    // A null reply or a non-success flag is handled the same way as an empty list.
                    if (baseBean != null && baseBean.isSuccess()) {
                        // The list sits in the msgItemList field of data and is parsed from that
                        // field's JSON text into MsgCenterBean objects.
                        String msgItemListJson = baseBean.data.getString("msgItemList");
                        List<MsgCenterBean> msgCenterBeans = JSON.parseArray(msgItemListJson, MsgCenterBean.class);
                        if (msgCenterBeans == null || msgCenterBeans.size() == 0) { //没有数据
                            showEmpty();
                        } else { //加载到数据
                            mAdapter.setNewData(msgCenterBeans);
                            showSuccess();
                        }
                    } else {
                        showEmpty();
                    }
                    mRefreshLayout.finishRefresh();
                })
                .build()
                .post();
    }
}
