/*
 * Shows the details of one sent red envelope. A RecordListBean taken from the arguments decides
 * whether the instructions header is visible and which amount is displayed. On lazy init the
 * fragment posts the envelope id and the current user id to the frontend info endpoint and fills
 * the header and the member list from the reply. newInstance sets no arguments, so unless a caller
 * supplies a RecordListBean, initView stops before building the header and refresh sends nothing.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.EnvelopeRecordAdapter;
import com.fentenor.ec.main.shopkeeper.bean.EnvelopeRecordBean;
import com.fentenor.ec.main.shopkeeper.bean.RecordListBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class EnvelopeRecordFragment extends LatteFragment {

    private RecyclerView mRecyclerView;
    private EnvelopeRecordAdapter mEnvelopeRecordAdapter;
    private SimpleDraweeView mIvAvatar;
    /**
     * Record passed in under the RecordListBean key. Its id gates the request, its businessId is
     * the envelope id sent, its billType controls the instructions line and its type picks the
     * amount shown.
     */
    private RecordListBean mRecordListBean;
    private TextView mTvNote;
    private TextView mShopName;
    private TextView mTvBiNumber;
    private TextView mTv_number;

    @Override
    public Object setLayout() {
        return R.layout.fragment_envelope_record;
    }

    public static EnvelopeRecordFragment newInstance() {
        EnvelopeRecordFragment fragment = new EnvelopeRecordFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRecordListBean = (RecordListBean) arguments.getSerializable("RecordListBean");
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
    }

    /**
     * 刷新红包记录页面
     */
    private void refresh(boolean layzInit) {
        // The request is skipped when the record is missing or its id is empty. The envelope id
        // actually sent is businessId.
        if(mRecordListBean==null){
            return;
        }
        if (StringUtils.isEmpty(mRecordListBean.id)) {
            return;
        }
        EnvelopeRecord envelopeRecord = new EnvelopeRecord();
        envelopeRecord.refMemberId = LatteCache.getUserId();
        envelopeRecord.refRedEnvelopeId = mRecordListBean.businessId;
        String toJson = new Gson().toJson(envelopeRecord);
        if (isAdded()) {
            RestClient.builder()
                    .url("/blade-pay/api/redEnvelope/frontend/info")
                    .raw(toJson)
                    .loader(getContext())
                    .success(response -> {
                        BaseBean<EnvelopeRecordBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<EnvelopeRecordBean>>() {});
                        // Only a successful reply reveals the list and fills the views. Other
                        // replies leave the screen as it was.
                        if (baseBean != null && baseBean.isSuccess()) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            setData(baseBean.data);
                        }
                    })
                    .build()
                    .post();
        }
    }

    private void setData(EnvelopeRecordBean recordBean) {
        if(mRecordListBean==null){
            return;
        }
        if (recordBean == null) {
            return;
        }
        // Claimed count is the total minus the remaining. Example: quantity 10 and
        // remainingQuantity 3 give "10个红包，已抢7个".
        mTv_number.setText(recordBean.quantity + "个红包，已抢" + (recordBean.quantity - recordBean.remainingQuantity) + "个");
        mTvNote.setText(recordBean.remark);
        // Type 9 shows the coins still remaining, type 8 shows the total coins, and type 11 shows
        // total coins divided by the envelope count. Any other type leaves the amount label
        // unchanged.
        switch (mRecordListBean.type) {
            case 9:
                mTvBiNumber.setText(recordBean.coinRemainingQuantity + "积分");
                break;
            case 8:
                mTvBiNumber.setText(recordBean.coinQuantity + "积分");
                break;
            case 11:
                // The catch keeps a failed division from stopping setData, and the label then
                // keeps its previous text.
                try {
                    mTvBiNumber.setText(recordBean.coinQuantity  / recordBean.quantity + "积分");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        mShopName.setText(recordBean.shopName);
        if (getCurrentActivity() != null)
            LatteImageLoader.loadImage(recordBean.headPortrait,mIvAvatar);
        List<EnvelopeRecordBean.MemberListBean> memberList = recordBean.memberList;
        // Rows are replaced only when the reply has members, so an empty or missing member list
        // keeps whatever rows were there before.
        if (memberList != null && memberList.size() > 0)
        mEnvelopeRecordAdapter.setNewData(memberList);
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The record request waits for the lazy init callback instead of running in onBindView.
        refresh(true);
    }

    private void initView() {
        TitleBar topBar = $(R.id.topBar);
        topBar.setTitle("红包记录");
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        topBar.setTitleColor(Color.parseColor("#FFFFFF"));
        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        // The header is inflated before the null check. When there is no record, the method
        // returns before the adapter is created and set.
        View headView = View.inflate(getCurrentActivity(), R.layout.fragment_envelope_record_head, null);
        if(mRecordListBean==null){
            return;
        }
        // billType 1 hides the instructions line, and any other value shows it.
        if(mRecordListBean.billType==1){
            headView.findViewById(R.id.tv_instructions).setVisibility(View.GONE);
        }else {
            headView.findViewById(R.id.tv_instructions).setVisibility(View.VISIBLE);
        }
        mTv_number = headView.findViewById(R.id.tv_number);
        mTvBiNumber = headView.findViewById(R.id.tv_bi_number);
        mTvNote = headView.findViewById(R.id.tv_note);
        mIvAvatar = headView.findViewById(R.id.iv_avatar);
        mShopName = headView.findViewById(R.id.tv_shopName);
        mEnvelopeRecordAdapter = new EnvelopeRecordAdapter(R.layout.adapter_envelope_record_item,new ArrayList<EnvelopeRecordBean.MemberListBean>());
        // The header sits above the member rows inside the adapter, so it scrolls with the list.
        mEnvelopeRecordAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(mEnvelopeRecordAdapter);
    }
    /**
     * 红包记录参数
     */
    class EnvelopeRecord {
        /**
         * Gson serializes these fields by name as the request body for the frontend info endpoint.
         */
        public String refRedEnvelopeId;
        public String refMemberId;
    }
}
