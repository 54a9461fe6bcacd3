/*
 * Shows one tab of prize records for MyGiftRecordFragment. It pages through the same endpoint as
 * MyGiftItemFragment, but with prizeStatus 2 and an activityType derived from entryType. The first
 * lazy init and pull-to-refresh call refresh, which reloads page 1 into the adapter; the adapter's
 * load-more calls loadMore, which appends the next page. Both build their body with getParams,
 * which sets the shared page counter current, and loadMore steps it back after any failure. Unlike
 * MyGiftItemFragment, it does not listen to the event bus.
 */
package com.fentenor.ec.main.my.gift;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyGiftRecordItemFragment extends LatteFragment {

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;
    private MyGiftRecordItemAdapter mAdapter;
    /**
     * Tab index given by MyGiftRecordFragment, 0 or 1, and mapped to activityType in getParams.
     */
    private int mEntryType;
    private PagingBean mPagingBean;
    private int current = 1;
    private String mUrl;


    public static MyGiftRecordItemFragment newInstance(int entryType) {
        Bundle bundle = new Bundle();
        bundle.putInt("entryType", entryType);
        MyGiftRecordItemFragment fragment = new MyGiftRecordItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Without arguments, mEntryType keeps its default 0, which maps to activityType 2.
        if (args != null) {
            mEntryType = args.getInt("entryType", 0);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_gift_record_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        mPagingBean = new PagingBean();

        // 下拉刷新设置
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // 加载更多由 adapter 负责
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh();
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyGiftRecordItemAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        // With a preload of 4, the adapter calls loadMore once the list is scrolled within four
        // items of its end.
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);

        mUrl = "/blade-operate/api/activityPrizeRecord/more";
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refresh();
    }

    /**
     * Example: entryType 1 sends activityType 1, and any value other than 0 or 1 leaves
     * activityType out of the body. Refreshing sets current to 1; loading more sends current plus
     * one, and loadMore steps it back on failure.
     */
    private String getParams(int entryType, boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();

        // entryType 为 0 时 activityType 传 2，为 1 时直接传 entryType
        if (entryType == 0) {
            jsonObject.put("activityType", 2);
        } else if (entryType == 1) {
            jsonObject.put("activityType", entryType);
        }
        jsonObject.put("prizeStatus", 2);
        if (isRefresh) {
            current = 1;
        } else {
            current += 1;
        }
        jsonObject.put("current", current);
        jsonObject.put("size", mPagingBean.getPageSize());

        jsonObject.put("token", LatteCache.getAccessToken());
        return jsonObject.toJSONString();
    }

    private void refresh() {
        RestClientBuilder builder = RestClient.builder();
        builder.url(mUrl);
        builder.raw(getParams(mEntryType, true))
                .success(response -> {
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<MyGiftBeanNewBean>>>() {
                    });
                    // Because the indicator is stopped right after parsing, it still ends for a
                    // non-success body or an empty list.
                    mRefreshLayout.finishRefresh();
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<MyGiftBeanNewBean> myGiftBeanNewBeans = (List<MyGiftBeanNewBean>) baseBean.data;
                        // An empty first page shows the empty state without touching the adapter,
                        // which keeps its previous rows.
                        if (myGiftBeanNewBeans == null || myGiftBeanNewBeans.size() == 0) {
                            showEmpty();
                            return;
                        }
                        mAdapter.setNewData(myGiftBeanNewBeans);
                        // A first page that does not fill the screen disables load-more, so
                        // loadMore is not triggered for it.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        }
                        // This index is PagingBean's own; requests take their page number from
                        // current.
                        mPagingBean.addPageIndex();
                        showSuccess();
                    }
                }).error((response, code, msg) -> {
                    // Guarded because the reply can come after the fragment is detached, when
                    // getContext is null.
                    if (isAdded()) {
                        LatteToast.showError(getContext(), msg);
                        mRefreshLayout.finishRefresh();
                    }
                }).build().post();
    }

    private void loadMore() {
        RestClientBuilder builder = RestClient.builder();
        builder.url(mUrl);
        builder.raw(getParams(mEntryType, false))
                .success(response -> {
                    //解析response中的json数据
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<MyGiftBeanNewBean>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // The unchecked cast passes non-null response data straight to addData.
                        if (baseBean.data != null) {
                            mAdapter.addData((Collection<MyGiftBeanNewBean>) baseBean.data);
                        }
                        // Also runs when data is null: the count is recomputed from the unchanged
                        // list, isNoMoreData picks end or complete, and current stays advanced.
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mPagingBean.addPageIndex();
                    } else {
                        // A non-success body undoes the advance, so the same page is requested
                        // next time.
                        current -= 1;
                        mAdapter.loadMoreComplete();
                    }

                }).error((response, code, msg) -> {
            // Undone before the isAdded check, so the counter is restored even when the fragment
            // is already detached.
            current -= 1;
            if (isAdded()) {
                LatteToast.showError(getContext(), msg);
                mAdapter.loadMoreComplete();
            }
        }).build().post();
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }
}
