/*
 * Shows the coupons of one status in a pull-to-refresh list. onCreate reads the status from the
 * arguments set by newInstance, before onBindView builds the list and makes the first request.
 * Each load posts the member's coupon list request, then either fills the adapter or shows the
 * empty state. It then posts an UpdateMyCouponCountEvent so the parent screen can put the count in
 * this tab's title. Load-more is off, and pulling to refresh repeats the same request.
 */
package com.fentenor.ec.main.my.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponItemFragment extends LatteFragment {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyCouponItemAdapter mAdapter;
    /**
     * Stays 0, the first tab's status, when no arguments were supplied.
     */
    private int mCouponStatus = 0;
    private static final String COUPON_STATUS = "coupon_status";

    /**
     * The argument is named orderStatus but is stored as the coupon status sent to the server, for
     * example 3 for the expired tab.
     */
    public static MyCouponItemFragment newInstance(int orderStatus) {
        Bundle args = new Bundle();
        args.putInt(COUPON_STATUS, orderStatus);
        MyCouponItemFragment fragment = new MyCouponItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCouponStatus = bundle.getInt(COUPON_STATUS);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_coupon_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRefreshLayout =  $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.color_transparent), ConvertUtils.dp2px(10)));
        // Starts empty; each successful load replaces the data through setNewData.
        mAdapter = new MyCouponItemAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh();
        });
        // The request carries no paging fields, so the whole list arrives in one response and
        // there is nothing more to load.
        mRefreshLayout.setEnableLoadMore(false);
        refresh();
    }

    private void refresh() {
        JSONObject jsonObject = new JSONObject();
        // The body holds the cached user id and this page's status and is sent as raw JSON.
        jsonObject.put("refMemberId",LatteCache.getUserId());
        jsonObject.put("status",mCouponStatus);
        RestClient.builder()
                .url("/blade-operate/operatemembercoupon/app/membercouponlist")
                .raw(jsonObject.toJSONString())
                .success(response -> {
                    TypeReference<BaseBean<List<CouponBean>>> typeReference = new TypeReference<BaseBean<List<CouponBean>>>() {
                    };
                    BaseBean<List<CouponBean>> baseBean = JSON.parseObject(response, typeReference);
                    // A null or unsuccessful response leaves the list and the state view as they
                    // were and posts no count; only the refresh spinner is stopped.
                    if (baseBean != null && baseBean.isSuccess()) {
                        int num = 0;
                        List<CouponBean> list = baseBean.data;
                        // A missing or empty list shows the empty state and leaves num at 0, so
                        // the tab title still gets "(0)".
                        if (list == null || list.size() == 0) {
                            showEmpty();
                        } else {
                            mAdapter.setNewData(list);
                            num = list.size();
                            showSuccess();
                        }
                        //更新可用数量
                        UpdateMyCouponCountEvent updateMyCouponCountEvent = new UpdateMyCouponCountEvent();
                        updateMyCouponCountEvent.couponStatus = mCouponStatus;
                        updateMyCouponCountEvent.availableCount = num;
                        // Posted after every successful load, refreshes included, so the tab count
                        // follows the latest list.
                        EventBusUtil.post(updateMyCouponCountEvent);
                    }
                    mRefreshLayout.finishRefresh();
                })
                .error((response, code, msg) -> {
                    // On error or failure the old list stays. The spinner is only stopped while
                    // the fragment is attached, since the callback can arrive after the fragment
                    // has been removed.
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                    }
                })
                .build()
                .post();
    }

    @Override
    protected int needWrapViewId() {
        // Gives LatteFragment the recycler view's id as the view to wrap for state views.
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int viewType, View stateView) {
        // The base setup runs first; only the empty view then gets the coupon icon and "no
        // coupons" text, and other state views keep their defaults.
        super.onStateViewInflate(viewType, stateView);
        // 0 is the empty state view
        if (viewType == 0) {
            ImageView iv_empty_icon = stateView.findViewById(R.id.iv_empty_icon);
            TextView tv_empty_text = stateView.findViewById(R.id.tv_empty_text);
            iv_empty_icon.setImageResource(R.mipmap.wuyouhuiquan);
            tv_empty_text.setText("暂无优惠券");
        }
    }
}
