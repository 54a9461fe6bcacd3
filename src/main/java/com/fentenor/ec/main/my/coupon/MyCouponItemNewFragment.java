/*
 * Shows the member's coupons as one list grouped into sections, loaded by three chained requests
 * to the same endpoint with status 0, 1 and 3. Each request starts only after the previous one
 * succeeds, and each non-empty result is appended as a header row followed by its coupon rows.
 * Only the last request ends the refresh spinner and picks the success or empty view.
 * Pull-to-refresh and the first lazy init both rerun the whole chain from the start.
 */
package com.fentenor.ec.main.my.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponItemNewFragment extends LatteFragment  {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyCouponItemNewAdapter mAdapter;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_coupon_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        // Adds transparent spacing between rows, with 10 dp converted to pixels for the device.
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.color_transparent),
                ConvertUtils.dp2px(10)));
        mAdapter = new MyCouponItemNewAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadUnused());
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Load-more stays off because every refresh fetches all three complete lists again.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs the first load; later loads come only from pull-to-refresh.
        loadUnused();
    }

    /**
     * Starts the chain. It is the only stage that clears the adapter, so the later stages append
     * after its section instead of replacing it.
     */
    private void loadUnused() {
        RxHttp.postJson("/blade-operate/operatemembercoupon/app/membercouponlist")
                .add("refMemberId", LatteCache.getUserId())
                .add("status", 0)
                .asResponseList(CouponBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    // Clearing here keeps a refresh from duplicating the previous sections, and
                    // the notify makes the list drop the old rows before new ones are added.
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();

                    // An empty or null result adds nothing, not even a header, and the chain still
                    // moves on.
                    if (dataList != null && dataList.size() > 0) {
                        addData(dataList, "未使用");
                    }

                    loadUsed();
                }, onError -> {
                    mRefreshLayout.finishRefresh();
                    onError.show(getContext());
                });
    }

    private void loadUsed() {
        RxHttp.postJson("/blade-operate/operatemembercoupon/app/membercouponlist")
                .add("refMemberId", LatteCache.getUserId())
                .add("status", 1)
                .asResponseList(CouponBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    if (dataList != null && dataList.size() > 0) {
                        addData(dataList, "已使用");
                    }

                    loadOverdue();
                }, onError -> {
                    mRefreshLayout.finishRefresh();
                    onError.show(getContext());
                });
    }

    /**
     * Last stage, so it alone ends the refresh on success. For example, 3 unused, 0 used and 2
     * expired coupons give "未使用(3)" plus 3 rows and "已过期(2)" plus 2 rows, 7 entries in all, and
     * showSuccess runs.
     */
    private void loadOverdue() {
        RxHttp.postJson("/blade-operate/operatemembercoupon/app/membercouponlist")
                .add("refMemberId", LatteCache.getUserId())
                .add("status", 3)
                .asResponseList(CouponBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(dataList -> {
                    mRefreshLayout.finishRefresh();

                    if (dataList != null && dataList.size() > 0) {
                        addData(dataList, "已过期");
                    }

                    // The check uses the adapter's total from all three stages, so the empty view
                    // appears only when every status returned nothing.
                    if (mAdapter.getData().size() > 0) {
                        showSuccess();
                    } else {
                        showEmpty();
                    }
                }, onError -> {
                    mRefreshLayout.finishRefresh();
                    onError.show(getContext());
                });

    }

    /**
     * Wraps each bean as a row entity with ITEM_TYPE 2, keeping the input order.
     */
    private List<MultipleItemEntity> convertData(List<CouponBean> dataList) {
        List<MultipleItemEntity> entityList = new ArrayList<>();

        for (CouponBean bean : dataList) {
            entityList.add(MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 2)
                    .setField(MultipleFields.ITEM_BEAN, bean)
                    .build());
        }

        return entityList;
    }

    /**
     * Builds one section: a header with ITEM_TYPE 1 whose title includes the count, such as
     * "已使用(4)" for 4 beans, then the rows, all appended in one call.
     */
    private void addData(List<CouponBean> dataList, String title) {
        List<MultipleItemEntity> entityList = new ArrayList<>();

        // 设置标题
        entityList.add(MultipleItemEntity.builder()
                .setField(MultipleFields.ITEM_TYPE, 1)
                .setField(MultipleFields.TITLE, title + "(" + dataList.size() + ")")
                .build());

        entityList.addAll(convertData(dataList));

        mAdapter.addData(entityList);
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int position, View view) {
        super.onStateViewInflate(position, view);

        // 0: empty state view
        if (position == 0) {
            ImageView iconView = view.findViewById(R.id.iv_empty_icon);
            TextView textView = view.findViewById(R.id.tv_empty_text);
            iconView.setImageResource(R.mipmap.wuyouhuiquan);
            textView.setText("暂无优惠券");
        }
    }

}
