/*
 * Shows the payment-success page: a header with buttons to view orders or go home sits above a
 * paged two-column grid of recommended goods. Paging state lives in mPagingBean and is updated by
 * initRecommendGoodsData. That method requests the first page 200ms after lazy init, and later
 * pages through the adapter's load-more callback. Pull-to-refresh is disabled, so the refresh flag
 * only marks that first load. Leaving by the title-bar arrow or the back key finishes the whole
 * activity.
 */
package com.fentenor.ec.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.RecommendGoodsAdapter;
import com.fentenor.ec.main.my.RecommendGoodsWithAdDataConverter;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.pay.event.BackToLiveRoomEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessFragment extends LatteFragment {
    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ImageView mIvBackToLiveroom;

    private RecommendGoodsAdapter mRecommendGoodsAdapter;
    private RTextView mBtnLookOrder;
    private RTextView mBtnBackHome;

    /**
     * Holds current page, total and loaded count between requests.
     */
    private PagingBean mPagingBean;//分页参数
    @Override
    public Object setLayout() {
        return R.layout.fragment_pay_success;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View v) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("支付成功");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                getCurrentActivity().finish();
            }
        });
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        //添加header
        View headView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.fragment_pay_success_header, null);
        mBtnLookOrder = headView.findViewById(R.id.btn_look_order);
        mBtnBackHome = headView.findViewById(R.id.btn_back_home);
        // Looked up on the page rather than in the header; it stays hidden unless the cache flag
        // checked at the end of onBindView says to show it.
        mIvBackToLiveroom = findViewById(R.id.iv_back_to_liveroom);

        mBtnLookOrder.setOnClickListener(view -> {
            openActivity(MyOrderActivity.class);
            // Finishing the current activity after starting the order list keeps this page off the
            // back stack.
            getCurrentActivity().finish();
        });
        mBtnBackHome.setOnClickListener(view -> backToIndex());

        // Only posts BackToLiveRoomEvent; this page does not navigate by itself.
        mIvBackToLiveroom.setOnClickListener(view -> EventBusUtil.post(new BackToLiveRoomEvent()));
        mPagingBean = new PagingBean();
        //RecyclerView
        mRecommendGoodsAdapter = new RecommendGoodsAdapter(new ArrayList<>(),this);
        mRecommendGoodsAdapter.setHeaderView(headView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getCurrentActivity(),2));
        mRecyclerView.setAdapter(mRecommendGoodsAdapter);
        // Pulling only bounces; loading is driven by the adapter's load-more, not by the refresh
        // layout.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableLoadMore(false);
        //load more
        mRecommendGoodsAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Load more fires when 4 items remain before the end of the list.
        mRecommendGoodsAdapter.setPreLoadNumber(4);
        mRecommendGoodsAdapter.setOnLoadMoreListener(() -> initRecommendGoodsData(false),mRecyclerView);

        if (LatteCache.isShowBackToLiveRoomBtn()) mIvBackToLiveroom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first request is posted through the RecyclerView with a 200ms delay instead of
        // running inside lazy init.
        mRecyclerView.postDelayed(() -> initRecommendGoodsData(true),200);
    }

    /**
     * 精品推荐
     */
    private void initRecommendGoodsData(boolean isRefresh){
        // A refresh restarts paging at the first page before the request is built.
        if (isRefresh) mPagingBean.resetCurrentPage();
        // refRecommendedTypeId is always sent as 4, together with the user id and the current page
        // number.
        RestClient.builder()
                .url("/blade-operate/recommended/frontend/listPageAddAdvertising")
                .params("refRecommendedTypeId", 4)
                .params("refMemberId", LatteCache.getUserId())//用户id
                .params("current",mPagingBean.getCurrentPage())
                .success(response->{
                    LogUtils.json("initRecommendGoodsData",response);
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<String>>>() {});
                    if (baseBean != null){
                        if (baseBean.isSuccess()){
                            // Page and total are taken from the response; addPageIndex is called
                            // only after the list has been updated.
                            mPagingBean.setCurrentPage(baseBean.data.current)
                                    .setTotal(baseBean.data.total);
                            RecommendGoodsWithAdDataConverter recommendGoodsWithAdDataConverter = new RecommendGoodsWithAdDataConverter();
                            List<MultipleItemEntity> data = recommendGoodsWithAdDataConverter.setJsonData(baseBean.data.records).convert();
                            if (isRefresh){
                                // An empty first page clears the grid and returns before the
                                // paging count and load-more state are updated.
                                if (data.size() == 0){
                                    mRecommendGoodsAdapter.getData().clear();
                                    mRecommendGoodsAdapter.notifyDataSetChanged(); // 无数据时清空列表并刷新
                                    return;
                                }
                                //添加title
                                List<MultipleItemEntity> list = new ArrayList<>();
                                // A title row of item type 11 is prepended with span size 2, so it
                                // fills both grid columns.
                                list.add(MultipleItemEntity.builder()
                                        .setField(MultipleFields.ITEM_TYPE, 11)
                                        .setField(MultipleFields.SPAN_SIZE, 2)
                                        .build());
                                list.addAll(data);
                                mRecommendGoodsAdapter.setNewData(list);
                                mRefreshLayout.finishRefresh();
                            }else {
                                mRecommendGoodsAdapter.addData(data);
                            }
                            // The count excludes the title row: a first page of 10 goods gives 11
                            // adapter items and a count of 10.
                            mPagingBean.setCurrentCount(mRecommendGoodsAdapter.getData().size() - 1);//需要去除掉标题这条数据
                            mPagingBean.addPageIndex();
                            // isNoMoreData decides between ending load more for good and allowing
                            // another page.
                            if (mPagingBean.isNoMoreData()){
                                mRecommendGoodsAdapter.loadMoreEnd();
                            }else {
                                mRecommendGoodsAdapter.loadMoreComplete();
                            }
                        }else if (!isRefresh){
                            mRecommendGoodsAdapter.loadMoreFail();
                        }
                    }else if (!isRefresh){
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                })
                .error((response, code, msg) -> {
                    // Server errors stop the refresh indicator on the first load, or mark the
                    // load-more footer as failed on later pages.
                    if (isRefresh){
                        mRefreshLayout.finishRefresh();
                    }else {
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                })
                .failure(() -> {
                    // Network failures take the same branches, but only while the fragment is
                    // attached.
                    if (isAdded()){
                        if (isRefresh){
                            mRefreshLayout.finishRefresh();
                        }else {
                            mRecommendGoodsAdapter.loadMoreFail();
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public boolean onBackPressedSupport() {
        getCurrentActivity().finish();
        return true;
    }
}
