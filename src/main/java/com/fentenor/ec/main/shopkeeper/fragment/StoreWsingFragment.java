/*
 * Shows a paged list of StoreWsingBean rows under a fixed header, as the first page of
 * StoreManagementFragment's pager. onBindView builds the views, loads page one, then attaches the
 * pull listeners. refresh(true) resets the cursor and replaces the list, while refresh(false)
 * appends whatever page mPagingBean points at. Each successful load stores the server's current
 * page, the total and the loaded count in mPagingBean, then advances its index. A non-empty first
 * load posts a StoreManagementEvent carrying the total with TAG 1, so the parent can update the
 * first tab title.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.StoreWsingFragmentAdapter;
import com.fentenor.ec.main.shopkeeper.bean.StoreWsingBean;
import com.fentenor.ec.main.shopkeeper.event.StoreManagementEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreWsingFragment extends HeaderViewPagerFragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private StoreWsingFragmentAdapter mStoreWsingFragmentAdapter;
    /**
     * Paging cursor shared by every refresh call. It is created in initView, so refresh must not
     * run before initView.
     */
    private PagingBean mPagingBean;
    @Override
    public Object setLayout() {
        return R.layout.fragment_store_management_item;
    }
    public static StoreWsingFragment newInstance() {
        return new StoreWsingFragment();
    }
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        // initView must run first because refresh reads mPagingBean and the response handler uses
        // the adapter and refreshLayout.
        refresh(true);
        initListener();
    }

    private void initListener() {
        // setEnableRefresh(false) in initView turns off the pull gesture, so this refresh listener
        // only matters if that setting is re-enabled. Load-more still reaches refresh(false).
        refreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));
    }

    private void refresh(boolean isRefresh) {
        long currentPage;
        if(isRefresh){
            // A full refresh resets the cursor to its first page. Load-more reuses the index that
            // the last successful load advanced with addPageIndex.
            currentPage =  mPagingBean.resetCurrentPage().getCurrentPage();
        }else {
            currentPage = mPagingBean.getCurrentPage();
        }
        // The body is serialised with Gson: page index, page size 10, an empty time range, the
        // cached phone as the name-or-phone filter and the user id as refServiceId.
        StoreWsingJSON json=new StoreWsingJSON();
        json.current=currentPage;
        json.size=10;
        json.endTime="";
        json.startTime="";
        json.shopNameOrPhone=LatteCache.getPhone();
        json.refServiceId=LatteCache.getUserId();
        String array=new Gson().toJson(json);
        RestClient.builder()
                .url("/blade-member/api/membershop/listMemberShop")
                .raw(array)
                .success( response-> {
                    // The response is a BaseBean that wraps a paging object; its records field
                    // holds the rows, and current and total feed the cursor.
                    BaseBean<BasePagingBean<List<StoreWsingBean>>> baseBean= JSON.parseObject(response,new TypeReference<BaseBean<BasePagingBean<List<StoreWsingBean>>>>(){});
                    if ((baseBean != null) && baseBean.isSuccess()) {
                        List<StoreWsingBean> entityList = baseBean.data.records;
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // An empty or null first page shows the empty state. It does not clear
                            // rows already in the adapter or post an event.
                            if (entityList != null && entityList.size() > 0) {
                                mPagingBean.setCurrentPage(baseBean.data.current)
                                        .setTotal(baseBean.data.total);
                                // Clearing and then calling addAll replaces the contents of the
                                // adapter's own list in place rather than swapping in a new list
                                // object.
                                mStoreWsingFragmentAdapter.getData().clear();
                                mStoreWsingFragmentAdapter.getData().addAll(entityList);
                                mStoreWsingFragmentAdapter.notifyDataSetChanged();
                                // The merged count and the server total are both stored before
                                // isNoMoreData is read for the footer. After two full pages, for
                                // example, the adapter holds 20 rows and setCurrentCount receives
                                // 20.
                                mPagingBean.setCurrentCount(mStoreWsingFragmentAdapter.getData().size());
                                refreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                // The index advances only after a success, so a failed load-more
                                // asks for the same page again.
                                mPagingBean.addPageIndex();
                                // The event carries the total first, -1 second and TAG 1 last. The
                                // parent uses TAG 1 to rewrite the first tab title.
                                EventBusUtil.post(new StoreManagementEvent(baseBean.data.total,-1l,1));
                                showSuccess();
                            } else {
                                showEmpty();
                            }
                        } else {
                            refreshLayout.finishLoadMore();
                            // A null record list on load-more only stops the footer spinner. An
                            // empty list still goes through and updates the cursor.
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
                        refreshLayout.finishRefresh();
                    } else {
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
        // The header is inflated without a parent and attached through the adapter, so it sits
        // above the rows inside the list.
        View headView=View.inflate(getCurrentActivity(),R.layout.fragment_head_zuo_store_management_item,null);
        mRecyclerView= $(R.id.recyclerview);
        refreshLayout= $(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        mPagingBean=new PagingBean();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        mStoreWsingFragmentAdapter =new StoreWsingFragmentAdapter(R.layout.adapter_store_wsing_fragment,new ArrayList<>());
        mRecyclerView.setAdapter(mStoreWsingFragmentAdapter);
        mStoreWsingFragmentAdapter.addHeaderView(headView);
    }

    /**
     * Gson writes these fields under their names, so renaming a field changes the JSON key the
     * server receives.
     */
    class StoreWsingJSON{
        public long current;
        public  int size;
        public String endTime ;
        public String refServiceId;
        public String shopNameOrPhone;
        public String startTime ;
    }
}
