/*
 * Keeps a list of chosen mall users, filters it by phone, and sends a red envelope message to the
 * checked members. Users arrive as MallUserBean events on the event bus, and refreshSelectUser
 * merges each one into mRecords by phone, keeping only entries whose boo flag is set. Typing in
 * the search box builds searchList from mRecords and swaps the list to a second adapter, and the
 * next merged event swaps it back. The confirm button joins the checked refMemberIds, posts them
 * with the envelope id and a fresh UUID key, and stays disabled until a failure path re-enables
 * it.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.adapter.ChooseMallSelectUserChildAdapter;
import com.fentenor.ec.main.shopkeeper.bean.MallUserBean;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseMallUserSelectedChildFragment extends LatteFragment {

    /**
     * Set in onCreate from the RED_ENVELOPE argument; it stays null if that argument is absent,
     * and sendEnvelope refuses to post when it is empty.
     */
    private String refRedEnvelopeId;
    private EditText mEtSearch;
    private RecyclerView mRecyclerView;
    private RTextView mButton;
    /**
     * The chosen users, which feed both the main list and the search results.
     */
    private List<MallUserBean> mRecords;
    private List<MallUserBean> searchList;
    private ChooseMallSelectUserChildAdapter mChooseMallUserChildAdapter;
    private ChooseMallSelectUserChildAdapter searchAdapter;


    @Override
    public Object setLayout() {
        return R.layout.fragment_choose_mall_user_child;
    }

    /**
     * The parent replaces this empty bundle with one carrying the envelope id before the fragment
     * is shown.
     */
    public static ChooseMallUserSelectedChildFragment newInstance() {
        Bundle args = new Bundle();
        ChooseMallUserSelectedChildFragment fragment = new ChooseMallUserSelectedChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onBindView, so the id is known before any click can reach
        // sendEnvelope.
        Bundle arguments = getArguments();
        if (arguments != null) {
            refRedEnvelopeId = arguments.getString("RED_ENVELOPE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        mButton.setOnClickListener(view -> {
            sendEnvelope();
        });
        mEtSearch.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds searchList on every edit, keeping records whose phone contains the text
                // anywhere. For example, "138" matches both 13800001111 and 21380000000, and empty
                // text matches every record.
                String photoNumber = mEtSearch.getText().toString();
                searchList.clear();
                for (int index = 0; index < mRecords.size(); index++) {
                    if (mRecords.get(index).phone.contains(photoNumber)) {
                        searchList.add(mRecords.get(index));
                    }
                }
                // The list stays on the search adapter until refreshSelectUser sets the main
                // adapter again.
                mRecyclerView.setAdapter(searchAdapter);
                searchAdapter.setNewData(searchList);
            }
        });
        $(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged, which refills the search list with every
                // record.
                mEtSearch.setText("");
            }
        });
    }

    private void initView() {
        mRecords = new ArrayList<>();
        searchList = new ArrayList<>();
        mRecyclerView = $(R.id.recyclerView);
        mButton = $(R.id.butt_confirm);
        mEtSearch = $(R.id.et_search);
        mButton.setVisibility(View.VISIBLE);
        SmartRefreshLayout mRefreshLayout = $(R.id.refreshLayout);
        // Refresh and load-more are both off, because the list is built from events and not from
        // paged requests.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The main adapter shows mRecords and the search adapter shows filtered results; both
        // receive this fragment.
        mChooseMallUserChildAdapter = new ChooseMallSelectUserChildAdapter(2, this, R.layout.adapter_choose_mall_user_child, new ArrayList<>());
        searchAdapter = new ChooseMallSelectUserChildAdapter(1, this, R.layout.adapter_choose_mall_user_child, new ArrayList<>());

        mRecyclerView.setAdapter(mChooseMallUserChildAdapter);
        // Registered after the views and lists exist, because the event handler touches both;
        // onDestroy unregisters it.
        EventBusUtil.register(this);
    }


    private void sendEnvelope() {
        StringBuffer buffer = new StringBuffer();
        // Reads the main adapter's data, not the search results, so checks only count in the main
        // list. For example, checked ids 7 and 9 build "7,9,".
        for (int index = 0; index < mChooseMallUserChildAdapter.getData().size(); index++) {
            if (mChooseMallUserChildAdapter.getData().get(index).boo) {
                buffer.append(mChooseMallUserChildAdapter.getData().get(index).refMemberId + ",");
            }
        }

        // An empty buffer means nothing is checked, so the user gets a prompt and no request is
        // sent.
        if (StringUtils.isEmpty(buffer.toString())) {
            LatteToast.showCenterLong("请选择用户");
            return;
        } else {
            if (StringUtils.isEmpty(refRedEnvelopeId)) {
                LatteToast.showCenterLong("红包id出现错误");
                return;
            }
            // drop the trailing comma
            buffer.delete(buffer.length() - 1, buffer.length());
            Envelope envelope = new Envelope();
            envelope.memberIdsStr = buffer.toString();
            envelope.refRedEnvelopeId = refRedEnvelopeId;
            // Each call creates a new key, so every tap after a failure sends a different key.
            envelope.idempotentKey = getMyUUID();
            Gson gson = new Gson();
            String jsonString = gson.toJson(envelope);
            LogUtils.d("jsonString：" + jsonString);
            // Blocks repeat taps while the request is in flight; the error, failure and
            // unsuccessful-parse paths re-enable it, and success leaves it disabled because the
            // screen is popped.
            mButton.setClickable(false);
            RestClient.builder()
                    .url("/blade-pay/api/redEnvelope/sendMsg")
                    .raw(jsonString)
                    .loader(getContext())
                    .success(response -> {
                        // A null parse or a non-success result counts as failure; the server
                        // message is shown only when it is non-empty and the fragment is attached.
                        BaseBean parse = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (parse == null || !parse.isSuccess()) {
                            mButton.setClickable(true);
                            if (parse != null && !StringUtils.isEmpty(parse.msg)) {
                                if (isAdded()) {
                                    LatteToast.showError(getContext(), parse.msg);
                                }
                            }
                            return;
                        } else {
                            if (isAdded()) {
                                LatteToast.showSuccessful(getContext(), parse.msg);
                                // Pops the back stack down to the entry with id 0, keeping that
                                // entry because flags 0 is not inclusive.
                                getCurrentActivity().getSupportFragmentManager().popBackStack(0, 0);
                            }
                        }
                    }).error((response, code, msg) -> {
                        mButton.setClickable(true);
                        if (isAdded()) {
                            LatteToast.showError(getCurrentActivity(), msg);
                        }
                    }).failure(()->{
                        // A transport failure only re-enables the button and shows no message.
                        mButton.setClickable(true);
                    })
                    .build().post();
        }

    }

    private String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Drops every main-list row whose phone matches the bean, then passes the bean to the
     * adapter's getSelectedNumber and redraws.
     */
    public void refreshData(int position, MallUserBean bean) {
        for (int index = 0; index < mChooseMallUserChildAdapter.getData().size(); index++) {
            if (StringUtils.equals(mChooseMallUserChildAdapter.getData().get(index).phone, bean.phone)) {
                mChooseMallUserChildAdapter.remove(index);
            }
        }
        mChooseMallUserChildAdapter.getSelectedNumber(bean);
        mChooseMallUserChildAdapter.notifyDataSetChanged();
    }

    public void refreshSelectUser(MallUserBean bean) {
        // Removes any record with the same phone and appends the bean, so its latest state wins.
        // For example, with A and B both checked, an event with B unchecked leaves only A after
        // filtering.
        for (int index = 0; index < mRecords.size(); index++) {
            if (mRecords.get(index).phone.equals(bean.phone)) {
                mRecords.remove(index);
            }
        }
        mRecords.add(bean);
        List<MallUserBean> selectUser = getSelectUser();
        // Clears and refills the same list object instead of reassigning it, so the mRecords
        // reference that is handed to the adapter stays the one this class edits.
        mRecords.clear();
        mRecords.addAll(selectUser);
        // Switches back from the search adapter in case a search was showing.
        mRecyclerView.setAdapter(mChooseMallUserChildAdapter);
        mChooseMallUserChildAdapter.setNewData(mRecords);
    }

    private List<MallUserBean> getSelectUser() {
        List<MallUserBean> list = new ArrayList<>();
        for (int index = 0; index < mRecords.size(); index++) {
            if (mRecords.get(index).boo) {
                list.add(mRecords.get(index));
            }
        }
        return list;
    }

    /**
     * Delivered on the main thread because refreshSelectUser updates the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMallUserBeanEvent(MallUserBean bean) {
        refreshSelectUser(bean);
    }

    /**
     * Gson serialises these public fields by name into the raw JSON body of the request.
     */
    class Envelope {
        public String refRedEnvelopeId;
        public String memberIdsStr;
        public String idempotentKey;
    }
}
