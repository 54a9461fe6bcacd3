/*
 * Builds the page for applying as a promotion service provider, made of a title bar, a fixed list
 * of three payment methods and a price summary from the server. onBindView first finds the views,
 * then wires the plus and minus controls, fills the payment list and finally requests the price,
 * so the list and the price callback only touch views that initView has already found. The payment
 * options are built locally and rendered by ConfirmPayTypeAdapter, and the server call fills only
 * the unit price, quantity and total text.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.PromoterBean;
import com.fentenor.ec.pay.ConfirmPayTypeAdapter;
import com.fentenor.ec.pay.PayType;
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 申请成为推广服务商
 */

public class ServiceProvidersFragment extends LatteFragment {
    /**
     * Gets its layout manager in initView and its adapter in initPayType, so initView must run
     * first.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the three options in display order: bank card, WeChat, Alipay.
     */
    private List<ConfirmPayTypeBean> mList;
    private TextView mTvNumber;
    private TextView mTvUnitPrice;
    private TextView mTvTotalPrice;

    @Override
    public Object setLayout() {
        return R.layout.fragment_service_providers;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        initView();
        initListener();
        initData();
        promoter();
    }

    private void initData() {
        initPayType();
    }


    private void initListener() {
        //加号
        $(R.id.tv_add).setOnClickListener(v -> add());
        //减号
        $(R.id.tv_reduction).setOnClickListener(v -> reduction());
    }

    private void initView() {
        TitleBar topBar = $(R.id.topBar);
        topBar.setTitle("申请成为推广服务商");
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });

        mTvNumber = $(R.id.tv_number);
        mTvUnitPrice = $(R.id.tv_unit_price);
        mTvTotalPrice = $(R.id.tv_total_price);
        mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Every option uses item type 2 and the same builder steps, differing only in PayType, icon
     * and texts; Alipay is the only one created selected, so it is the default choice.
     */
    private void initPayType() {
        ConfirmPayTypeBean bankPayType = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.icon_bank)
                .setTitle("银联支付")
                .setDesc("银行安全支付")
                .setIsSelected(false)
                .setPayType(PayType.YEPAY)
                .build();

        ConfirmPayTypeBean weiXingPayType = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_weixin)
                .setTitle("微信支付")
                .setDesc("微信安全支付")
                .setIsSelected(false)
                .setPayType(PayType.WXPAY)
                .build();

        ConfirmPayTypeBean aliPayType = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_zhifubao)
                .setTitle("支付宝支付")
                .setDesc("支付宝安全支付")
                .setIsSelected(true)
                .setPayType(PayType.ALIPAY)
                .build();

        mList = new ArrayList<>();
        mList.add(bankPayType);
        mList.add(weiXingPayType);
        mList.add(aliPayType);

        ConfirmPayTypeAdapter adapter = new ConfirmPayTypeAdapter(mList);
        mRecyclerView.setAdapter(adapter);
    }

    //获取推广服务商入驻的单价、数量和总价
    private void promoter() {
        // Posts with no parameters and on success writes price and amount after a "¥ " prefix and
        // quantity as plain text, for example price 99 and quantity 2 show "¥ 99" and "2". On an
        // unsuccessful response the three views keep the layout's text.
        RestClient.builder()
                .url("/blade-member/api/memberinfodt/serviceProviderEnterShopQequire")
                .success(s -> {
                    BaseBean<PromoterBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<PromoterBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mTvUnitPrice.setText("¥ " + baseBean.data.price);
                        mTvNumber.setText(String.valueOf(baseBean.data.quantity));
                        mTvTotalPrice.setText("¥ " + baseBean.data.amount);
                    }

                }).build().post();
    }

    //加号
    private void add() {

    }


    //减号
    private void reduction() {

    }
}
