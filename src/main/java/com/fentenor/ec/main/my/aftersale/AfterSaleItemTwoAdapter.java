/*
 * Binds after-sale records for one tab of the after-sale list, choosing the status text and
 * buttons from the record's returnsStatus and type and the tab's status. Each bind caches that
 * row's views in fields and then sets them through setText and agreementReturn. Button taps lead
 * to cancelling an application through a confirmation popup and a POST that then asks the owning
 * fragment to reload, viewing or submitting return logistics, a protocol-return application
 * fetched from the server and pushed as a fragment, an after-sale evaluation screen, or a refund
 * detail web page.
 */
package com.fentenor.ec.main.my.aftersale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.callback.IError;
import com.fentenor.core.util.GeneraloPopPromptUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.AfterSaleItemBean;
import com.fentenor.ec.main.my.aftersale.bean.ExchangeTypeBean;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.main.my.order.logistics.MyOrderLookLogisticsWebActivity;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/**
 * 售后列表
 */
public class AfterSaleItemTwoAdapter extends BaseQuickAdapter<AfterSaleItemBean, BaseViewHolder> {
    /**
     * The tab status given by the fragment. Tab 3 shows the evaluation button, and only tab 1
     * offers the send-back actions for approved records.
     */
    private int status;
    private AfterSaleItemTwoFragment mActivity;
    /**
     * These hold the views of the row currently being bound. setText and agreementReturn write to
     * them, so those helpers are only valid when called inside convert for the same row.
     */
    private TextView mTv_order_status,mTvPrompt;
    private RTextView mBtnCancel,mBtnAgreement,mQmuiRoundButton;
    private View mLine;
    public AfterSaleItemTwoAdapter(AfterSaleItemTwoFragment activity,List<AfterSaleItemBean> data,int status) {
        super(R.layout.item_after_sale_after_item, data);
        this.status = status;
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSaleItemBean item) {
        mQmuiRoundButton = helper.getView(R.id.btn_apply);
        mTv_order_status = helper.getView(R.id.tv_order_status);
        mBtnCancel = helper.getView(R.id.btn_cancel);
        // Visibility is reset on every bind because rows are recycled, and the branches below only
        // switch on what they need.
        mBtnCancel.setVisibility(View.GONE);
        mTvPrompt = helper.getView(R.id.tv_prompt);
        mLine = helper.getView(R.id.iv_divider_line);

        mBtnAgreement = helper.getView(R.id.btn_agreement);
        mBtnAgreement.setVisibility(View.GONE);
        // Each listener captures this bind's item, so clicks act on the record the row now shows.
        mBtnAgreement.setOnClickListener(v -> {
            startAgreement(item);
        });
        mBtnCancel.setOnClickListener(v -> {
            //取消申请
            aRefund(item);
        });
        mLine.setVisibility(View.VISIBLE);
        mTvPrompt.setVisibility(View.GONE);
        helper.getView(R.id.linearlayout).setOnClickListener(v -> {
            intoOrderDetail(item);
        });
        RTextView btn_return_freight = helper.getView(R.id.btn_return_freight);
        btn_return_freight.setOnClickListener(view -> {//售后评价
            startSatisfaction(item);
        });
        mQmuiRoundButton.setOnClickListener(v -> {
            stateClick(item);
        });

        mTv_order_status.setVisibility(View.VISIBLE);
        // Text is set only for isReturnEvaluate values 1 and 0; any other value leaves the text
        // that the view already had.
        if (status ==3){
            if (item.isReturnEvaluate == 1){
                btn_return_freight.setText("已评价");
            }else if(item.isReturnEvaluate == 0){
                btn_return_freight.setText("售后评价");
            }
            btn_return_freight.setVisibility(View.VISIBLE);
        }else {
            btn_return_freight.setVisibility(View.GONE);
        }
        switch (item.returnsStatus) {
            case 1://等待审核
                setText("审核中","取消申请");
                break;
            case 2://审核通过
                // The send-back flow needs tab 1 and a type other than 1 or 4. For example, type 2
                // in tab 1 with no expressCode shows "提交物流信息", the cancel button and the prompt;
                // with an expressCode it shows "查看物流" only.
                if (status == 1 && item.type!=1&& item.type!=4){
                    if (!StringUtils.isEmpty(item.expressCode)){
                        setText("待寄回","查看物流");
                        mTvPrompt.setVisibility(View.GONE);
                    }else {
                        setText("待寄回","提交物流信息");
                        mBtnCancel.setVisibility(View.VISIBLE);
                        mTvPrompt.setVisibility(View.VISIBLE);
                    }
                    mQmuiRoundButton.setVisibility(View.VISIBLE);
                }else {
                    // Passing null to setText hides the main button; the line after it hides the
                    // button again.
                    setText("处理中",null );
                    mQmuiRoundButton.setVisibility(View.GONE);
                }
                break;
            case 3://审核失败
                setText("审核失败",null);
                break;
            case 4:
                // A completed record may also show the protocol-return button, which
                // agreementReturn decides.
                agreementReturn(item);
                setText("已完成",null);
                break;
            case 5://已取消
                setText("已取消",null);
                break;
        }
        helper.setText(R.id.tv_order_number,item.refOrderId);
        SimpleDraweeView iv_icon = helper.getView(R.id.iv_icon);
        // orderDetailVO is read without a null check, so each record must carry it.
        LatteImageLoader.loadImage(item.orderDetailVO.skuPic, ConvertUtils.dp2px(80), iv_icon);
        helper.setText(R.id.tv_count,"数量："+item.returnsNum);
        helper.setText(R.id.tv_title, item.orderDetailVO.goodsName);
        helper.setText(R.id.tv_goods_attr, item.orderDetailVO.goodsAttr);
    }

    /**
     * 是否展示 协议退货按钮
     */
    private void agreementReturn(AfterSaleItemBean item) {
        // Types 1 and 4 never get the button; other types show it only when buttonShow is 1.
        if (item.type == 1 || item.type == 4){
            mBtnAgreement.setVisibility(View.GONE);
        }else {
            //是否展示 协议退货按钮
            if (item.buttonShow == 1){
                mBtnAgreement.setVisibility(View.VISIBLE);
            }else {
                mBtnAgreement.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 审核后 申请协议退货
     */
    private void startAgreement(AfterSaleItemBean item) {
        OrderSellBean orderSellBean = new OrderSellBean();
        orderSellBean.skuNum = item.orderDetailVO.skuNum;
        orderSellBean.goodsName = item.orderDetailVO.goodsName;
        orderSellBean.skuPic = item.orderDetailVO.skuPic;
        orderSellBean.skuPrice = String.valueOf(item.orderDetailVO.skuPrice);
        // No receiver phone is available from a list record, so it is sent empty. returnType 4
        // marks the request as a protocol return.
        orderSellBean.receiverPhone = "";
        orderSellBean.refOrderId = item.orderDetailVO.refSubOrderId;
        orderSellBean.refGoodsId = String.valueOf(item.refGoodsId);
        orderSellBean.refSkuCode = item.orderDetailVO.refSkuCode;
        orderSellBean.refMemberId = String.valueOf(item.orderDetailVO.refMemberId);
        orderSellBean.memberPhone = item.memberPhone;
        orderSellBean.memberName = item.memberName;
        orderSellBean.id = String.valueOf(item.orderDetailVO.id);
        orderSellBean.tv_number = String.valueOf(item.returnsNum);
        orderSellBean.returnType = 4;
        // The response handlers use the fragment's context, so no request is made once it is
        // detached. The loader ties a progress view to that context.
        if (mActivity != null && mActivity.isAdded()){
            RestClient.builder()
                    .url("/blade-order/api/returnApply?orderDetailId="+orderSellBean.id)
                    .loader(mActivity.getContext())
                    .success(response -> {
                                BaseBean<ExchangeTypeBean> resultBean = JSON.parseObject(response, new TypeReference<BaseBean<ExchangeTypeBean>>() {
                                });
                                if (resultBean != null && resultBean.isSuccess()) {
                                    // The detail screen is opened only when at least one protocol
                                    // refund type is offered; a successful response with none does
                                    // nothing visible.
                                    if (resultBean.data != null && resultBean.data.protocolRefundTypes != null && resultBean.data.protocolRefundTypes.size() > 0) {
                                        setData( orderSellBean, resultBean.data);
                                    }
                                } else {
                                    if (resultBean != null && mActivity.isAdded()) {
                                        LatteToast.showError(mActivity.getContext(), resultBean.msg);
                                    }
                                }
                    }).error(new IError() {
                @Override
                public void onError(String response, int code, String msg) {
                    if (mActivity.isAdded()) {
                        LatteToast.showError(mActivity.getContext(), msg);
                    }
                }
            })
                    .build()
                    .get();
        }
    }

    private void setData(OrderSellBean orderSellBean,ExchangeTypeBean exchangeTypeBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderSellBean", orderSellBean);
        bundle.putSerializable("ExchangeTypeBean", exchangeTypeBean);
        bundle.putBoolean("isHasParentAct",false);
        AfterSaleApplyDetailFragment afterSaleApplyDetailFragment = AfterSaleApplyDetailFragment.newInstance(bundle);
        // The detail is pushed onto the current activity's fragment stack rather than started as a
        // new activity.
        mActivity.getCurrentActivity().getSupportDelegate().start(afterSaleApplyDetailFragment);
    }

    /**
     * 售后评价、
     */
    private void startSatisfaction(AfterSaleItemBean item) {
        if (item == null){
            return;
        }
        OrderSellBean orderSellBean = new OrderSellBean();
        orderSellBean.skuNum = item.orderDetailVO.skuNum;
        orderSellBean.isEvaluate = item.orderDetailVO.isEvaluate;
        orderSellBean.isReturnEvaluate = item.isReturnEvaluate;
        orderSellBean.returnsNo = item.returnsNo;
        orderSellBean.tv_number = String.valueOf(item.returnsNum);
        orderSellBean.goodsName = item.orderDetailVO.goodsName;
        orderSellBean.skuPic = item.orderDetailVO.skuPic;
        orderSellBean.skuPrice = String.valueOf(item.orderDetailVO.skuPrice);
        orderSellBean.refOrderId = item.orderDetailVO.refSubOrderId;
        orderSellBean.refGoodsId = String.valueOf(item.orderDetailVO.refGoodsId);
        orderSellBean.refSkuCode = item.orderDetailVO.refSkuCode;
        orderSellBean.refMemberId = String.valueOf(item.orderDetailVO.refMemberId);
        orderSellBean.memberPhone = item.memberPhone;
        orderSellBean.memberName = item.memberName;
        orderSellBean.returnType = 4;
        orderSellBean.id = String.valueOf(item.orderDetailVO.id);
        StartSatisfactionEvaluationFtagment startSatisfactionEvaluationFtagment = StartSatisfactionEvaluationFtagment.newInstance(orderSellBean);
        // Evaluation is pushed through the parent fragment, not through the current activity as in
        // setData.
        mActivity.getParentFragments().start(startSatisfactionEvaluationFtagment);
    }

    private void setText(String state,String btntext) {
        mTv_order_status.setText(state);
        // StringUtils.isEmpty treats null as empty, so both null and "" hide the main button.
        if (StringUtils.isEmpty(btntext)) {
            mQmuiRoundButton.setVisibility(View.GONE);
        } else {
            mQmuiRoundButton.setVisibility(View.VISIBLE);
            mQmuiRoundButton.setText(btntext);
        }
    }

    private void stateClick(AfterSaleItemBean item) {
        // Only statuses 1 and 2 react. For 3, 4 and 5, convert hides the main button through
        // setText.
        switch (item.returnsStatus) {
            case 1://等待审核
                aRefund(item);
                break;
            case 2://审核通过
                // This is the same expressCode test that convert used to label the button, so the
                // action matches the text shown.
                if (!StringUtils.isEmpty(item.expressCode)){
                    //查看物流
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDER_ID",item.orderDetailVO.refSubOrderId);
                    //物流单号
                    bundle.putString("LOGISTIC_CODE", item.expressCode );
                    //快递公司编码
                    bundle.putString("SHIPPER_CODE", item.expressName );
                    bundle.putInt("WULIUTYPE",2);
                    mActivity.openActivity(MyOrderLookLogisticsWebActivity.class, bundle);
                }else {
                    //提交物流信息
                    submitLogisticsMsg(item);
                }
                break;
        }
    }

    /**
     * 提交物流信息
     */
    private void submitLogisticsMsg(AfterSaleItemBean item) {
        // mContext is the context the base adapter keeps for its views.
        Intent intent = new Intent(mContext,LogisticsMsgActivity.class);
        intent.putExtra("orderId",item.refOrderId);
        intent.putExtra("skuCode",item.refSkuCode);
        mActivity.startActivity(intent);
    }

    private void aRefund(AfterSaleItemBean item) {
        // Only confirm acts; dismissing through cancel leaves the application in place.
        new GeneraloPopPromptUtil(mContext, "温馨提示", "确定取消申请?", "取消", "确认", new GeneraloPopPromptUtil.OnResultsListener() {
            @Override
            public void confirm() {//确认
                cancellationRequest(item);
            }

            @Override
            public void cancel() {

            }
        }).showPopupWindow();
    }

    /**
     * 取消申请
     */
    private void cancellationRequest(AfterSaleItemBean item) {
        RestClient.builder()
                .url("/blade-order/orderreturns/cancel")
                .params("orderId",item.refOrderId)
                .params("skuCode",item.refSkuCode)
                .params("returnsNo",item.returnsNo)
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response,new TypeReference<BaseBean<String>>(){});
                    if(baseBean != null && baseBean.isSuccess()) {
                        if ( mContext != null ){
                            LatteToast.showSuccessful(mContext,baseBean.msg);
                        }

                        // On success the owning fragment reloads, so the cancelled record shows
                        // its new status.
                        mActivity.refreshData();
                    }else if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)){
                        if ( mContext != null ){
                            LatteToast.showError(mContext,baseBean.msg);
                        }
                    }
                }).build().post();
    }


    private void intoOrderDetail(AfterSaleItemBean bean) {

        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID",bean.refOrderId);
        bundle.putString("SKU_CODE",bean.refSkuCode);
        bundle.putInt("REFUND_TYPE",bean.type);
        // returnsNo is appended directly to the refund page address with no separator.
        bundle.putString("URL", H5Url.REFUND+bean.returnsNo);
        mActivity.openActivity(CommonWebActivity.class,bundle);
    }
}
