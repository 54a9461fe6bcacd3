/*
 * Shows one paged list of prize records by POSTing a JSON body to a single endpoint, with
 * entryType sent as activityType and a fixed prizeStatus of 4. The first lazy init,
 * pull-to-refresh and any MyGiftItemFragmentEvent call refresh, which reloads page 1 into the
 * adapter. The adapter's load-more calls loadMore, which appends the next page. Both build their
 * body through getParams, which moves the shared page counter current, and loadMore moves it back
 * after a failure. The fragment stays registered on the event bus from onCreate to onDestroy.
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
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.event.MyGiftItemFragmentEvent;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGiftItemFragment extends LatteFragment {

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout mRefreshLayout;
    private MyGiftItemAdapter mAdapter;
    // 作为 activityType 传给接口
    private int mEntryType;
    private PagingBean mPagingBean;
    private int current = 1;
    private String mUrl;


    /**
     * The entryType travels in the arguments Bundle so onCreate can read it back; if there are no
     * arguments it stays 0.
     */
    public static MyGiftItemFragment newInstance(int entryType) {
        Bundle bundle = new Bundle();
        bundle.putInt("entryType", entryType);
        MyGiftItemFragment fragment = new MyGiftItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delivered on the main thread because refresh touches views; any posted event reloads from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyGiftItemFragmentEvent(MyGiftItemFragmentEvent myGiftItemFragmentEvent) {
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mEntryType = args.getInt("entryType", 0);
        }
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_gift_item;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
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
        mAdapter = new MyGiftItemAdapter(new ArrayList<>(), mEntryType, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // With a preload of 4, the adapter calls loadMore once the list is scrolled within four
        // items of its end, before the user reaches the bottom.
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);

        mUrl = "/blade-operate/api/activityPrizeRecord/more";
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        refresh();
    }

    /**
     * Builds the request body and, as a side effect, sets the page: a refresh sends current 1 and
     * each load-more sends one more than before. Example: after a refresh current is 1, the next
     * loadMore sends 2, and if that fails it is put back to 1 so the retry sends 2 again.
     */
    private String getParams(int entryType, boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("activityType", entryType);

        // Fixed for every entryType; MyGiftRecordItemFragment sends 2 instead.
        jsonObject.put("prizeStatus", 4);
        //分页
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
                    // Stops the pull-down indicator before parsing, so it also ends when the body
                    // is not a success or the list is empty.
                    mRefreshLayout.finishRefresh();
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<MyGiftBeanNewBean>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<MyGiftBeanNewBean> myGiftBeanNewBeans = (List<MyGiftBeanNewBean>) baseBean.data;
                        // A null or empty first page shows the empty state and returns without
                        // calling setNewData, so the adapter keeps whatever rows it already held.
                        if (myGiftBeanNewBeans == null || myGiftBeanNewBeans.size() == 0) {
                            showEmpty();
                            return;
                        }
                        mAdapter.setNewData(myGiftBeanNewBeans);
                        // Turns load-more off when the first page does not fill the RecyclerView,
                        // so a short list does not fire loadMore.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        // PagingBean is given the total item count, and isNoMoreData decides from
                        // it whether the footer shows the end state.
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        }
                        // Advances PagingBean's own index; the page actually requested comes from
                        // current, not from this index.
                        mPagingBean.addPageIndex();
                        showSuccess();
                    }
                }).error((response, code, msg) -> {
                    // The reply can arrive after the fragment is detached, when getContext would
                    // return null, so the UI calls run only while it is added.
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
                        // A success with no data ends load-more; current keeps its advanced value.
                        if (baseBean.data == null) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        mAdapter.addData((Collection<MyGiftBeanNewBean>) baseBean.data);
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mPagingBean.addPageIndex();
                    } else {
                        // Steps current back so the next load-more asks for the same page again.
                        current -= 1;
                        mAdapter.loadMoreComplete();
                    }

                }).error((response, code, msg) -> {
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
