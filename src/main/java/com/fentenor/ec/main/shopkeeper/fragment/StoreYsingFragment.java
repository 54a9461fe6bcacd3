/*
 * Second page of the store pager: it loads StoreWsingBean rows from a different list endpoint into
 * StoreYsingFragmentAdapter, ten per page, under its own header. It follows the same order as
 * StoreWsingFragment: views first, then page one, then listeners. mPagingBean is the cursor that
 * each successful load sets from the server's current page and total and then advances. A
 * non-empty first load posts a StoreManagementEvent with the total in second position and TAG 2,
 * and the parent rewrites the second tab title. Unlike its sibling, a failed first load also
 * switches to the empty state.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.StoreYsingFragmentAdapter;
import com.fentenor.ec.main.shopkeeper.bean.StoreWsingBean;
import com.fentenor.ec.main.shopkeeper.event.StoreManagementEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreYsingFragment extends HeaderViewPagerFragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private StoreYsingFragmentAdapter mStoreWsingFragmentAdapter;
    /**
     * Created in initView; refresh reads it immediately, so initView must run before refresh.
     */
    private PagingBean mPagingBean;
    @Override
    public Object setLayout() {
        return R.layout.fragment_store_management_item;
    }
    public static StoreYsingFragment newInstance() {
        return new StoreYsingFragment();
    }
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        refresh(true);
        initListener();
    }

    private void initListener() {
        // Pull-to-refresh is turned off in initView, so in practice only the load-more listener
        // triggers loads after the first one.
        refreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));
    }

    private void refresh(boolean isRefresh) {
        long currentPage;
        if(isRefresh){
            // A reset starts again from the first page. Load-more uses the index that the previous
            // success advanced.
            currentPage =  mPagingBean.resetCurrentPage().getCurrentPage();
        }else {
            currentPage = mPagingBean.getCurrentPage();
        }
        // Only the user id, page index and page size 10 are sent. fastjson writes the fields under
        // their own names as the raw body.
        StoreYsingJSON json=new StoreYsingJSON();
        json.refServiceId=LatteCache.getUserId();
        json.current=currentPage;
        json.size=10;
        String params= JSON.toJSONString(json);
        RestClient.builder()
                .url("/blade-member/api/membershop/listServiceProviderNoSaleShop")
                .raw(params)
                .success(   response-> {
                    BaseBean<BasePagingBean<List<StoreWsingBean>>> baseBean= JSON.parseObject(response,new TypeReference<BaseBean<BasePagingBean<List<StoreWsingBean>>>>(){});
                    if ((baseBean != null) && baseBean.isSuccess()) {
                        // The rows come from the records field of the paging object inside the
                        // BaseBean.
                        List<StoreWsingBean> entityList =  baseBean.data.records;
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // A null or empty first page shows the empty state without clearing
                            // earlier rows or posting an event.
                            if (entityList != null && entityList.size() > 0) {
                                mPagingBean.setCurrentPage(baseBean.data.current)
                                        .setTotal(baseBean.data.total);
                                // The adapter's list is replaced in place, and the count recorded
                                // below is taken after the merge.
                                mStoreWsingFragmentAdapter.getData().clear();
                                mStoreWsingFragmentAdapter.getData().addAll(entityList);
                                mStoreWsingFragmentAdapter.notifyDataSetChanged();
                                mPagingBean.setCurrentCount(mStoreWsingFragmentAdapter.getData().size());
                                refreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                // The index advances only on success, so a failed load-more asks
                                // for the same page again.
                                mPagingBean.addPageIndex();
                                // The total is placed second, with -1 first and TAG 2. The parent
                                // reads getNoUse for TAG 2 and rewrites the second tab title.
                                EventBusUtil.post(new StoreManagementEvent(-1l,baseBean.data.total,2));
                                showSuccess();
                            } else {
                                showEmpty();
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                            // A null list on load-more only stops the footer; an empty list still
                            // updates the cursor and the no-more-data flag.
                            if (entityList == null) {
                                return;
                            }
                            mPagingBean.setCurrentPage(baseBean.data.current)
                                    .setTotal(baseBean.data.total);
                            mStoreWsingFragmentAdapter.getData().addAll(entityList);
                            mStoreWsingFragmentAdapter.notifyDataSetChanged();
                            mPagingBean.setCurrentCount(mStoreWsingFragmentAdapter.getData().size());
                            refreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                        }
                    } else if (isRefresh) {
                        // A failed first load also shows the empty state, even if rows from an
                        // earlier load remain in the adapter.
                        refreshLayout.finishRefresh();
                        showEmpty();
                    } else {
                        // A failed load-more only stops the footer spinner; the cursor stays where
                        // it was.
                        refreshLayout.finishLoadMore();
                    }
                })
                .build()
                .post();
    }


    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerview;
    }

    private void initView() {
        // This page uses its own header layout, attached below through the adapter so it sits
        // above the rows.
        View headView=View.inflate(getCurrentActivity(),R.layout.fragment_head_you_store_management_item,null);
        mRecyclerView= $(R.id.recyclerview);
        refreshLayout= $(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        mPagingBean=new PagingBean();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        // Unlike the sibling page's adapter, this adapter also receives this fragment along with
        // the row layout.
        mStoreWsingFragmentAdapter =new StoreYsingFragmentAdapter(this, R.layout.adapter_store_ysing_fragment,new ArrayList<>());
        mRecyclerView.setAdapter(mStoreWsingFragmentAdapter);
        mStoreWsingFragmentAdapter.addHeaderView(headView);
    }

    /**
     * fastjson writes these fields under their names, so renaming a field changes the request's
     * JSON keys.
     */
    class StoreYsingJSON{
        public int size ;
        public long current;
        public String refServiceId ;
    }
}
