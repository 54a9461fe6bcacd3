/*
 * Shows one purchased order item, fetches which after-sale types the server allows for it, and
 * lets the user pick a type and a quantity. The order item arrives in the arguments and is read in
 * onCreate. onBindView fills the header and starts the request. setData puts the allowed type
 * codes into the adapter and keeps the whole reply in mData. Choosing a type writes the quantity
 * and the type code into the same OrderSellBean, then starts AfterSaleApplyDetailFragment with
 * that bean and mData.
 */
package com.fentenor.ec.main.my.aftersale;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.PhoneUtils;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.ExchangeTypeBean;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;

/**
 * 申请售后
 */

public class AfterSaleApplyFragment extends LatteFragment {


    private TitleBar mTopBar;
    private RecyclerView mRecyclerView;
    private TextView tv_add, tv_number, tv_delete;
    private AppCompatTextView tv_buy_count, tv_title, tv_price;
    private AfterSaleApplyAdapter mApplyAdapter;
    /**
     * Null means no header, no request and no quantity increase; when present, it later receives
     * the chosen quantity and type.
     */
    private OrderSellBean orderSellBean;
    private AppCompatImageView iv_icon;
    /**
     * Stays null until a successful reply; startFragmemt ignores clicks until then.
     */
    private ExchangeTypeBean mData;

    @Override
    public Object setLayout() {
        return R.layout.fragment_after_sale_apply;
    }

    /**
     * Returns the fragment with an empty argument Bundle; AfterSaleApplyActivity replaces it with
     * one holding the order item.
     */
    public static AfterSaleApplyFragment newInstance() {
        Bundle bundle = new Bundle();
        AfterSaleApplyFragment fragment = new AfterSaleApplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderSellBean = (OrderSellBean) bundle.getSerializable("orderSellBean");
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        tv_add = $(R.id.tv_add);
        tv_number = $(R.id.tv_number);
        tv_delete = $(R.id.tv_delete);

        tv_title = $(R.id.tv_title);
        iv_icon = $(R.id.iv_icon);
        tv_price = $(R.id.tv_price);
        tv_buy_count = $(R.id.tv_buy_count);

        tv_delete.setOnClickListener(view -> deleteNumber());
        tv_add.setOnClickListener(view -> addNumber());

        mTopBar.setTitle("申请售后");
        mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        mApplyAdapter = new AfterSaleApplyAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mApplyAdapter);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                // The right title button dials this fixed number through callPhone.
                callPhone("4000707777");
            }
        });

        mApplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's items are integer type codes, so the clicked code is passed on.
                startFragmemt((Integer) mApplyAdapter.getData().get(position));
            }
        });

        if (orderSellBean != null) {
            // The quantity starts at the full purchased count; the stepper keeps it between 1 and
            // skuNum.
            tv_number.setText(String.valueOf(orderSellBean.skuNum));
            tv_title.setText(orderSellBean.goodsName);
            LatteImageLoader.loadImage(orderSellBean.skuPic, iv_icon);
            tv_buy_count.setText("购买数量：" + orderSellBean.skuNum);
            // skuPrice must be a numeric string, or parseDouble throws. The value is rounded by
            // PriceUtils and then formatted with a sign.
            tv_price.setText(PriceUtils.formatPriceWithSign(PriceUtils.round(Double.parseDouble(orderSellBean.skuPrice), 2, 5)));
        }
        getExchangeType();
    }


    private void getExchangeType() {
        if (orderSellBean == null) {
            return;
        }
        // A GET keyed by the order item's id. The reply carries the allowed type codes and the
        // lists that startFragmemt checks.
        RestClient.builder()
                .url("/blade-order/api/returnApply?orderDetailId=" + orderSellBean.id)
                .success(response -> {
                    LogUtils.d("getExchangeType" + response);
                    BaseBean<ExchangeTypeBean> bean = JSON.parseObject(response, new TypeReference<BaseBean<ExchangeTypeBean>>() {
                    });
                    // Only a success flag with non-null data updates the screen. A failure shows
                    // the server message, and only while the fragment is still added, so no
                    // detached activity is used.
                    if (bean != null && bean.isSuccess()) {
                        if (bean.data != null) {
                            setData(bean.data);
                        }
                    } else {
                        if (isAdded() && bean != null) {
                            LatteToast.showError(getCurrentActivity(), bean.msg);
                        }
                    }
                }).error((error, code, msg) -> {
            if (isAdded()) {
                LatteToast.showError(getCurrentActivity(), msg);
            }
        })
                .build()
                .get();
    }

    private void setData(ExchangeTypeBean data) {
        // An empty or missing type list leaves the adapter unchanged, but mData is still stored so
        // later checks use this reply.
        if (data.applyTypes != null && data.applyTypes.size() > 0) {
            mApplyAdapter.setNewData(data.applyTypes);
        }
        mData = data;
    }


    private void callPhone(String phone) {
        if (StringUtils.isEmpty(phone)) return;
        if (isAdded()) {
            PhoneUtils.callTo(getCurrentActivity(), phone);
        }
    }

    private void startFragmemt(int type) {

        // Without the order item or the server reply there is nothing to pass on.
        if(orderSellBean==null||mData==null) return;


        // Type 4 needs a non-empty protocolRefundTypes list and every other type a non-empty
        // returnsReasonVOList; otherwise the click does nothing.
        if(type==4){
            if(mData.protocolRefundTypes==null){
                return;//协议退款的信息
            }
        }

        if(type==4){
            if(mData.protocolRefundTypes.size()<=0){
                return;//协议退款的信息没有数据
            }
        }else {

            if(mData.returnsReasonVOList.size()<=0){
                return;
            }
        }



        // Copies the stepper's current value so the detail form uses the chosen quantity rather
        // than skuNum.
        orderSellBean.tv_number = tv_number.getText().toString();


        orderSellBean.returnType = type;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderSellBean", orderSellBean);//订单
        bundle.putSerializable("ExchangeTypeBean", mData);
        bundle.putBoolean("isHasParentAct", true);
        AfterSaleApplyDetailFragment fragment = AfterSaleApplyDetailFragment.newInstance(bundle);
        getSupportDelegate().start(fragment);

    }

    /**
     * Decrements with a floor of 1, e.g. 3 becomes 2 and 1 stays 1.
     */
    private void deleteNumber() {
        int number = Integer.parseInt(tv_number.getText().toString());
        if (number <= 1) return;
        tv_number.setText(String.valueOf(number - 1));
    }

    /**
     * Increments up to the purchased count, e.g. with skuNum 2 a shown 2 stays 2. Without an order
     * item nothing changes.
     */
    private void addNumber() {
        int number = Integer.parseInt(tv_number.getText().toString());
        if (orderSellBean != null) {
            if (number >= orderSellBean.skuNum) return;
            tv_number.setText(String.valueOf(number + 1));
        }
    }

}
