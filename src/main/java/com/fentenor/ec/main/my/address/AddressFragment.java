/*
 * Shows the signed-in member's saved addresses in a pull-to-refresh list and fetches them from the
 * server after lazy init, on each pull and on each ReloadAddressListEvent. The entry type from the
 * arguments decides two things. It sets whether the title bar's back button finishes the hosting
 * activity or pops this fragment. It also sets whether tapping a row picks that address. Adding
 * and editing both open AddAddressFragment, with mode 0 and a blank bean or mode 1 and the chosen
 * bean. The fragment stays registered on the event bus from onCreate to onDestroy, so a reload
 * posted by the adapter reaches it.
 */
package com.fentenor.ec.main.my.address;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.address.event.ReloadAddressListEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收货地址列表
 */
public class AddressFragment extends LatteFragment implements AddressAdapter.OnItemEditListener {

    /**
     * Argument key under which newInstance stores the entry type and onCreate reads it back.
     */
    public static final String ENTER_TYPE = "ENTER_TYPE";

    /**
     * 从订单确认页面进入
     */
    public static final int ENTER_FROM_ORDER = 1;


    /**
     * Back presses close this overlay first, before leaving the page.
     */
    private FrameLayout mAddNewAddrView;

    private TitleBar mTopBar;
    private TextView mTvHint;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Holds a reference to this fragment for its delete dialog and reports edits and row taps back
     * here.
     */
    private AddressAdapter mAdapter;
    /**
     * 进入来源
     */
    private int mEnterType;


    public static AddressFragment newInstance(int enterType) {
        Bundle args = new Bundle();
        args.putInt(ENTER_TYPE, enterType);
        AddressFragment fragment = new AddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriber live for the
        // fragment's whole life, including while AddAddressFragment is shown above it.
        EventBusUtil.register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEnterType = arguments.getInt(ENTER_TYPE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_address;
    }


    @Override
    public boolean onBackPressedSupport() {
        // When the add-address overlay is showing, back hides it and consumes the press.
        if (mAddNewAddrView.getVisibility() == View.VISIBLE) {
            mAddNewAddrView.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mAddNewAddrView = $(R.id.add_new_addr_view);
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("我的收货地址");
        mTopBar.setTitleGravity(Gravity.CENTER);
        // Pads the bar by the status bar height so the title sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Opened from order confirmation, back closes the whole hosting activity rather
                // than popping one fragment.
                if (mEnterType == ENTER_FROM_ORDER) {
                    getCurrentActivity().finish();
                } else {
                    pop();
                }
            }

            @Override
            public void onRightClick(View v) {
                // Mode 0 with an empty bean opens the form for a new address; onItemEdit uses mode
                // 1 with an existing bean.
                start(AddAddressFragment.newInstance(0, new AddressItemBean()));
            }
        });
        mTvHint = $(R.id.tv_hint);
        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and is filled by setNewData when a fetch succeeds.
        mAdapter = new AddressAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemEditListener(this);
        //刷新或加载监听
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            initData();
        });
        // Addresses arrive in one request, so only pull-to-refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first fetch is posted to the recycler view's queue and runs 200 ms after lazy init.
        mRecyclerView.postDelayed(() -> {
            initData();
        }, 200);
    }

    /**
     * Posts the member id and parses the reply into a BaseBean holding a list of addresses. Each
     * branch that handles a parsed reply, an error or a failure ends the refresh animation.
     */
    private void initData() {
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/frontend/list")
                .params("memberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<List<AddressItemBean>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<AddressItemBean>>>() {
                    });
                    // An unparsable reply leaves the list and views unchanged.
                    if (baseBean == null) return;
                    if (baseBean.isSuccess()) {
                        mRefreshLayout.finishRefresh();
                        List<AddressItemBean> data = baseBean.data;
                        // A missing or empty list hides the hint and switches to the empty state
                        // that onStateViewInflate fills in.
                        if (data == null || data.size() == 0) {
                            mTvHint.setVisibility(View.GONE);
                            showEmpty();
                            return;
                        }
                        // The hint is shown only while there is at least one address.
                        mTvHint.setVisibility(View.VISIBLE);
                        mAdapter.setNewData(data);
                        showSuccess();
                    } else {
                        LatteToast.showError(getContext(), baseBean.msg);
                        mRefreshLayout.finishRefresh();

                    }
                })
                .error((result, code, msg) -> {
                    LatteToast.showError(getContext(), msg);
                    mRefreshLayout.finishRefresh();
                })
                .failure(() -> {
                    // getString throws once the fragment is detached, so a failure arriving after
                    // the page has closed is ignored.
                    if (isAdded()) {
                        LatteToast.showError(getContext(), getString(R.string.toast_failure));
                        mRefreshLayout.finishRefresh();
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onItemEdit(AddressItemBean bean, int position) {
        start(AddAddressFragment.newInstance(1, bean));
    }

    @Override
    public void onItemSelect(AddressItemBean bean) {
        // Row taps do nothing unless the page was opened from order confirmation. In that case the
        // chosen bean itself is posted as the event and the activity is closed.
        if (mEnterType == ENTER_FROM_ORDER) {
            EventBusUtil.post(bean);
            getCurrentActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAddressListEvent(ReloadAddressListEvent event) {
        initData();
    }

    @Override
    protected int needWrapViewId() {
        // State views wrap the recycler view, so the empty state replaces the list area.
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int state, View stateView) {
        super.onStateViewInflate(state, stateView);
        // 0 is the empty state
        if (state == 0) {
            ImageView ivIcon = stateView.findViewById(R.id.iv_empty_icon);
            TextView tvText = stateView.findViewById(R.id.tv_empty_text);
            ivIcon.setImageResource(R.mipmap.wudizhi);
            tvText.setText("暂无收货地址");
        }
    }
}
