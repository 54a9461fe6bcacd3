/*
 * Loads a paged list of reviews for one goods id from the order-evaluate endpoint into a
 * pull-to-refresh list; type 1 restricts the request to reviews with pictures. Pull-to-refresh and
 * the first load, posted 200 ms after binding, reset the page counter and replace the data, while
 * load-more appends the next page. PagingBean tracks the current page, the total and the loaded
 * count, and addPageIndex advances it after each successful page so the next load-more asks for
 * the following one. A type 1 refresh posts its total as an EvaluationGoodsEvent so the parent can
 * relabel its picture tab.
 */
package com.fentenor.ec.main.index.evaluation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EvaluationItemGoodsFragment extends LatteFragment {
    /**
     * 0 for all reviews, 1 for reviews with pictures; it is the tab index passed from the parent.
     */
    private int mType;
    private SmartRefreshLayout mRefreshLayout;
    private PagingBean mPagingBean;
    private EvaluationItemGoodsAdapter mAdapter;
    private View mViewEmpty;
    private String goodsId;

    public static EvaluationItemGoodsFragment newInstance(String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("GOODSID", id);
        EvaluationItemGoodsFragment commodityCenterFragment = new EvaluationItemGoodsFragment();
        commodityCenterFragment.setArguments(bundle);
        return commodityCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("TYPE");
            goodsId = arguments.getString("GOODSID");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_commodity_center_item;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View v) {
        initView();
        initListener();
        // The first load runs after initView and initListener have set the refresh layout, paging
        // bean and adapter that refresh uses.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        }, 200);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));
    }

    private void refresh(boolean refresh) {
        // A refresh resets the counter first; load-more sends whatever page the last addPageIndex
        // left.
        final long currentPage = refresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage();
        WeakHashMap<String, Object> param = new WeakHashMap<>();
        param.put("refGoodsId", goodsId);
        param.put("current", currentPage);
        // showImg=1 is sent only for type 1; type 0 sends no filter.
        if (mType == 1) {
            param.put("showImg", "1");
        }
        RestClient.builder()
                .url("/blade-order/api/orderevaluate/frontend/list")
                .params(param)
                .success(response -> {
                    BaseBean<BasePagingBean<List<EvaluationItemGoodsFragmentBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<EvaluationItemGoodsFragmentBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<EvaluationItemGoodsFragmentBean> list = baseBean.data.records;
                        if (refresh) {
                            mRefreshLayout.finishRefresh();
                            // An empty first page shows the empty view and returns before paging
                            // is updated or the count event is posted.
                            if (list == null) {
                                mAdapter.setEmptyView(mViewEmpty);
                                return;
                            } else if (list.size() <= 0) {
                                mAdapter.setEmptyView(mViewEmpty);
                                return;
                            }
                            if (mType == 1){
                                // Sends the total with page 1, so the parent's second tab shows
                                // the count.
                                EventBusUtil.post(new EvaluationGoodsEvent(baseBean.data.total,mType));
                            }
                            mPagingBean.setCurrentPage(baseBean.data.current)
                                    .setTotal(baseBean.data.total);
                            mAdapter.setNewData(list);
                            mAdapter.notifyDataSetChanged();
                            // The loaded count, read from the adapter after the data is replaced
                            // or appended, and the total decide through PagingBean whether
                            // load-more is turned off.
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                            showSuccess();
                        } else {
                            // Load-more updates page and total from the response before appending.
                            // A null record list still finishes loading and recalculates the
                            // no-more-data state.
                            mPagingBean.setCurrentPage(baseBean.data.current)
                                    .setTotal(baseBean.data.total);
                            if (list != null) {
                                mAdapter.getData().addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.finishLoadMore();
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                        }
                    } else if (refresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .error((data, code, msg) -> {
                    LogUtils.d(code + "---" + msg);
                    if (refresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .failure(() -> {
                    LogUtils.d("请求失败");
                    if (refresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .build()
                .get();
    }


    @Override
    protected int needWrapViewId() {
        return R.id.recyclerview;
    }

    private void initView() {
        RecyclerView recyclerView = $(R.id.recyclerview);
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mPagingBean = new PagingBean();
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mAdapter = new EvaluationItemGoodsAdapter(EvaluationItemGoodsFragment.this, R.layout.fragment_evaluationitemgoods, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout = $(R.id.refreshLayout);

        // The empty view is inflated once here and reused for every empty result.
        mViewEmpty = View.inflate(getContext(), R.layout.live_view_empty, null);
        View linearLayout = mViewEmpty.findViewById(R.id.linear);
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }
}
