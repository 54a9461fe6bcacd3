/*
 * Lists the members under the current user, ten per page, from the member-info endpoint, lets the
 * user tick them, and reports how many are ticked over the event bus. The full list lives in one
 * adapter and is paged through refresh and mPagingBean. A phone search attaches a second adapter
 * that holds a single page of results, and clearing the box puts the full list back. Ticks are
 * held in each row's boo flag in both adapters and in mPicked, and are merged by phone whenever
 * they are counted. initView must run before the listeners and the lazy first load, since both use
 * the views, the full-list adapter and mPagingBean.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.adapter.ChooseMallUserChildAdapter;
import com.fentenor.ec.main.shopkeeper.bean.MallUserBean;
import com.fentenor.ec.main.shopkeeper.event.ChooseMallUserUncheckChildEvent;
import com.fentenor.ec.main.shopkeeper.event.MallSelectedUserEvent;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseMallUserUncheckChildFragment extends LatteFragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private EditText mEt_search;
    /**
     * Null until the first search, and each search swaps in a new instance.
     */
    private ChooseMallUserChildAdapter mSearchChooseMallUserChildAdapter;//搜索
    private ChooseMallUserChildAdapter mChooseMallUserChildAdapter;
    /**
     * Created in initView; holds the page index, the total and the shown count that decide whether
     * more pages exist.
     */
    private PagingBean mPagingBean;
    private RTextView mButton;
    // Every member ticked on this page, whichever list showed them, so a pick from a search that has
    // since been replaced still counts.
    private final List<MallUserBean> mPicked = new ArrayList<>();

    @Override
    public Object setLayout() {
        return R.layout.fragment_choose_mall_user_child;
    }

    public static ChooseMallUserUncheckChildFragment newInstance() {
        Bundle args = new Bundle();
        ChooseMallUserUncheckChildFragment fragment = new ChooseMallUserUncheckChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        //刷新事件
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(true, ""));
        //加载更多事件
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false, ""));
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // An unspecified or search action that carries a KeyEvent is consumed here without
                // searching; other calls go on to the search below.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        return true;
                    }
                }
                // An empty box starts no search, and returning false leaves the default editor
                // handling in place.
                if (!StringUtils.isEmpty(mEt_search.getText().toString())) {
                    String startPhone = mEt_search.getText().toString();
                    search(startPhone, true);
                }
                return false;
            }
        });

        $(R.id.img_delete).setOnClickListener(v -> {
            detelt();
        });

        // Load more is allowed only while the box is empty, because search results come as one
        // page.
        mEt_search.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(mEt_search.getText().toString())) {
                    mRefreshLayout.setEnableLoadMore(true);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }

            }
        });
    }

    /**
     * Setting empty text also fires the watcher above. The full-list adapter is put back only if
     * it holds rows; otherwise the emptied search adapter stays attached.
     */
    private void detelt() {
        mRefreshLayout.setEnableLoadMore(true);
        mEt_search.setText("");
        if (mSearchChooseMallUserChildAdapter != null) {
            mSearchChooseMallUserChildAdapter.getData().clear();
            mSearchChooseMallUserChildAdapter.notifyDataSetChanged();
        }
        if (mChooseMallUserChildAdapter.getData() != null && mChooseMallUserChildAdapter.getData().size() > 0) {
            mRecyclerView.setAdapter(mChooseMallUserChildAdapter);
            // Handing the adapter its own list again redraws the rows, so flags changed while
            // searching show up.
            mChooseMallUserChildAdapter.setNewData(mChooseMallUserChildAdapter.getData());
        }
    }


    /**
     * Always asks for page 1 with 10 rows filtered by phone. The new empty adapter is attached
     * before the reply arrives, so the list stays blank until searchSelectUser fills it, or stays
     * blank if no records come back.
     */
    private void search(String startPhone, boolean boo) {
        mRefreshLayout.setEnableLoadMore(false);
        mSearchChooseMallUserChildAdapter = new ChooseMallUserChildAdapter(this, R.layout.adapter_choose_mall_user_child, new ArrayList<>());
        mRecyclerView.setAdapter(mSearchChooseMallUserChildAdapter);
        MembersJson membersJson = new MembersJson();
        membersJson.current = 1;
        membersJson.size = 10;
        membersJson.refMemberId = LatteCache.getUserId();
        membersJson.phone = startPhone;
        Gson gson = new Gson();
        String json = gson.toJson(membersJson);
        RestClient.builder()
                .url("/blade-member/api/memberinfo/selectShopkeeperSubMemberInfo")
                .raw(json)
                .success(response -> {
                    // The TypeReference keeps the nested generic types, so records parse as
                    // MallUserBean rather than raw maps.
                    BaseBean<BasePagingBean<List<MallUserBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MallUserBean>>>>() {
                    });
                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {
                            List<MallUserBean> records = baseBean.data.records;
                            // The only caller passes true, so this branch always runs after a
                            // successful reply.
                            if (boo) {
                                //刷新
                                mRefreshLayout.finishRefresh();
                                if (records != null && records.size() > 0) {
                                    searchSelectUser(records);
                                }
                            }
                        }
                    }

                })
                .build().post();

    }

    /**
     * Copies each row's boo from the earlier picks and the full list by phone so that users already
     * ticked show as ticked in the results. Nothing is shown if the full-list adapter is null.
     */
    public void searchSelectUser(List<MallUserBean> studentsBeans) {
        if (mChooseMallUserChildAdapter != null && mChooseMallUserChildAdapter.getData() != null) {
            for (int i = 0; i < studentsBeans.size(); i++) {
                for (MallUserBean picked : mPicked) {
                    if (picked.phone.equals(studentsBeans.get(i).phone)) {
                        studentsBeans.get(i).boo = true;
                    }
                }
                // This loop runs after the mPicked loop, so when a phone is also in the full list,
                // that row's flag wins, even if it is false.
                for (int j = 0; j < mChooseMallUserChildAdapter.getData().size(); j++) {
                    if (mChooseMallUserChildAdapter.getData().get(j).phone.equals(studentsBeans.get(i).phone)) {
                        studentsBeans.get(i).boo = mChooseMallUserChildAdapter.getData().get(j).boo;
                    }
                }
            }
            mSearchChooseMallUserChildAdapter.setNewData(studentsBeans);
            mSearchChooseMallUserChildAdapter.notifyDataSetChanged();
        }
    }

    //第一次显示页面的时候会进行懒加载首次刷新
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // First load of the full list, starting from a reset page index.
        refresh(true, "");
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    /**
     * boo true resets the page index before asking for it, and false asks for the index that the
     * last successful load advanced to, so each load-more requests the page after the previous
     * one.
     */
    private void refresh(boolean boo, String phone) {
        long page = 0;
        if (boo) {
            page = mPagingBean.resetCurrentPage().getCurrentPage();
        } else {
            page = mPagingBean.getCurrentPage();
        }
        MembersJson membersJson = new MembersJson();
        membersJson.current = page;
        membersJson.size = 10;
        membersJson.refMemberId = LatteCache.getUserId();
        membersJson.phone = phone;
        Gson gson = new Gson();
        String json = gson.toJson(membersJson);
        RestClient.builder()
                .url("/blade-member/api/memberinfo/selectShopkeeperSubMemberInfo")
                .raw(json)
                .success(response -> {
                    // Load more is finished before parsing, so its spinner stops even when the
                    // reply fails or is empty.
                    if (!boo) {
                        //加载更多
                        mRefreshLayout.finishLoadMore();
                    }
                    BaseBean<BasePagingBean<List<MallUserBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MallUserBean>>>>() {
                    });
                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {
                            List<MallUserBean> records = baseBean.data.records;
                            // The refresh clears and refills the adapter's own list rather than
                            // replacing it, so references to getData() stay valid. An empty reply
                            // shows the empty state and leaves the old rows and the paging
                            // unchanged.
                            if (boo) {
                                //刷新
                                mRefreshLayout.finishRefresh();
                                if (records != null && records.size() > 0) {
                                    // The server's page and total are stored, and the shown row
                                    // count is compared with them to set the no-more-data flag.
                                    // The index is then advanced for the next load-more.
                                    mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                    mChooseMallUserChildAdapter.getData().clear();
                                    mChooseMallUserChildAdapter.getData().addAll(records);
                                    mChooseMallUserChildAdapter.notifyDataSetChanged();
                                    //记录当前展示的数量
                                    mPagingBean.setCurrentCount(mChooseMallUserChildAdapter.getData().size());
                                    mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                    mPagingBean.addPageIndex();
                                    showSuccess();
                                } else {
                                    showEmpty();
                                }
                            } else {
                                // A load-more with null records changes neither the rows nor the
                                // paging.
                                if (records == null) {
                                    return;
                                }
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                mChooseMallUserChildAdapter.getData().addAll(records);
                                mChooseMallUserChildAdapter.notifyDataSetChanged();
                                //记录当前展示的数量
                                mPagingBean.setCurrentCount(mChooseMallUserChildAdapter.getData().size());
                                mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                mPagingBean.addPageIndex();
                            }
                        }
                    }

                })
                .build().post();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBusUtil.unregister(this);
    }

    /**
     * Gson serializes these fields by name as the raw request body: page number, owner id from the
     * cache, phone filter (empty for the full list) and page size.
     */
    class MembersJson {
        public long current;
        public String refMemberId;
        public String phone;
        public int size;
    }

    /**
     * 监听是否是未选中
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntegerEventEvent(ChooseMallUserUncheckChildEvent message) {
        // Dropped from the picks first, so later counts no longer include this phone even if it
        // was ticked in a search list that has since been replaced.
        removePicked(message.phone);
        if (mChooseMallUserChildAdapter != null) {
            for (int i = 0; i < mChooseMallUserChildAdapter.getData().size(); i++) {
                if (mChooseMallUserChildAdapter.getData().get(i).phone.equals(message.phone)) {
                    mChooseMallUserChildAdapter.getData().get(i).boo = false;
                }
            }
            mChooseMallUserChildAdapter.notifyDataSetChanged();
        }
        if (mSearchChooseMallUserChildAdapter != null) {
            for (int i = 0; i < mSearchChooseMallUserChildAdapter.getData().size(); i++) {
                if (mSearchChooseMallUserChildAdapter.getData().get(i).phone.equals(message.phone)) {
                    mSearchChooseMallUserChildAdapter.getData().get(i).boo = false;
                }
            }
            mSearchChooseMallUserChildAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取已选中的数量并通知
     *
     * @param mallUserBean
     */
    public void getSelectedNumber(MallUserBean mallUserBean) {
        // Nothing happens when ChooseMallUserFragment.iNumber is empty. Otherwise the event
        // carries the ticked count and the remainder, so with iNumber "5" and 2 ticked it carries
        // 2 and 3. A value that is not a number makes parseInt throw.
        if (!StringUtils.isEmpty(ChooseMallUserFragment.iNumber)) {
            int selected = getSelected(mallUserBean);
            EventBusUtil.post(new MallSelectedUserEvent(selected, Integer.parseInt(ChooseMallUserFragment.iNumber) - selected));
            EventBusUtil.post(mallUserBean);
            for (int i = 0; i < mChooseMallUserChildAdapter.getData().size(); i++) {
                if (mChooseMallUserChildAdapter.getData().get(i).phone.equals(mallUserBean.phone)) {
                    mChooseMallUserChildAdapter.getData().get(i).boo = mallUserBean.boo;
                }
            }
        }
    }

    /**
     * 计算已选中的人数(按手机号去重)
     *
     * @param mallUserBean
     */
    public int getSelected(MallUserBean mallUserBean) {
        // This also records the clicked user's flag, among the picks and in the full list, before
        // counting.
        List<MallUserBean> selectedList = new ArrayList<>();
        // Clearing every pick with this phone and re-adding the bean only if it is ticked leaves
        // at most one entry for it. For example, with picks [A], full-list rows A and B ticked and
        // search row A ticked, the list becomes [A, A, B, A] and counts 2 after deduplication.
        removePicked(mallUserBean.phone);
        if (mallUserBean.boo) {
            mPicked.add(mallUserBean);
        }
        selectedList.addAll(mPicked);
        if (mChooseMallUserChildAdapter != null) {
            for (int i = 0; i < mChooseMallUserChildAdapter.getData().size(); i++) {
                if (mChooseMallUserChildAdapter.getData().get(i).phone.equals(mallUserBean.phone)) {
                    mChooseMallUserChildAdapter.getData().get(i).boo = mallUserBean.boo;
                }
                if (mChooseMallUserChildAdapter.getData().get(i).boo) {
                    selectedList.add(mChooseMallUserChildAdapter.getData().get(i));
                }
            }
        }
        // Search rows count only while the search adapter exists and holds rows.
        if (mSearchChooseMallUserChildAdapter != null && mSearchChooseMallUserChildAdapter.getData().size() > 0) {
            for (int i = 0; i < mSearchChooseMallUserChildAdapter.getData().size(); i++) {
                if (mSearchChooseMallUserChildAdapter.getData().get(i).boo) {
                    selectedList.add(mSearchChooseMallUserChildAdapter.getData().get(i));
                }
            }
        }
        // Deduplication by phone makes a member who appears in several sources count once.
        List<MallUserBean> studentsBeans = removeDuplicate(selectedList);
        return studentsBeans.size();
    }

    private void removePicked(String phone) {
        // Walking backwards keeps each removal from shifting an element that has not been checked
        // yet.
        for (int i = mPicked.size() - 1; i >= 0; i--) {
            if (mPicked.get(i).phone.equals(phone)) {
                mPicked.remove(i);
            }
        }
    }

    /**
     * Works in place on the given list and returns that same list, keeping the first row for each
     * phone: [A, B, A, C, B] becomes [A, B, C]. The inner loop runs from the end down to i, so a
     * removal at j never moves an index that is still to be compared.
     */
    public List<MallUserBean> removeDuplicate(List<MallUserBean> list) {
        for (int i = 0; i < list.size() - 1; i++) {// 外循环是循环的次数
            for (int j = list.size() - 1; j > i; j--) {// 内循环是 外循环一次比较的次数

                if (list.get(j).phone.equals(list.get(i).phone)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    private void initView() {
        mRecyclerView = $(R.id.recyclerView);
        mButton = $(R.id.butt_confirm);
        mRefreshLayout = $(R.id.refreshLayout);
        // Pull-to-refresh is switched off, so the first page comes from onLazyInitView.
        mRefreshLayout.setEnableRefresh(false);
        mEt_search = $(R.id.et_search);
        mPagingBean = new PagingBean();
        mButton.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty and stays the full-list adapter for the fragment's life; refresh fills its
        // list in place.
        mChooseMallUserChildAdapter = new ChooseMallUserChildAdapter(this, R.layout.adapter_choose_mall_user_child, new ArrayList<>());
        mRecyclerView.setAdapter(mChooseMallUserChildAdapter);
        // Registration lets the uncheck events reach onIntegerEventEvent on the main thread.
        EventBusUtil.register(this);
    }
}
