/*
 * Binds one order card in an order list. It fills in the order number, status text, goods count,
 * paid total and shipping fee, nests an adapter for the goods lines, and picks which of ten action
 * buttons are visible from the order's goods type and status. Buttons either send network requests
 * (re-add to cart, cancel, confirm receipt) or open other screens with bundles built from the
 * order's fields. A successful cancel or confirm removes the card from this adapter's data in
 * place. A confirm also posts a CurrentItemEvent and opens the evaluation screen. The status value
 * given to the constructor can override the per-order status text.
 */
package com.fentenor.ec.main.my.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.cart.ShopCartActivity;
import com.fentenor.ec.main.my.address.AddAddressActivity;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.evaluation.MyEvaluationActivity;
import com.fentenor.ec.main.my.order.event.BuyAgainEvent;
import com.fentenor.ec.main.my.order.event.CurrentItemEvent;
import com.fentenor.ec.main.my.order.logistics.MyOrderLookLogisticsWebActivity;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.lxj.xpopup.XPopup;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MyOrderItemAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {

    /**
     * Used to open activities, as the lifecycle scope for the re-buy request, and to reach the
     * hosting activity's fragment manager for dialogs.
     */
    private LatteFragment mFragment;
    /**
     * Status value for the whole list. getOrderStatusStr overrides the card text when it is 5 or
     * 10, and it is passed on to the more-actions popup.
     */
    private int mOrderStatus;

    public MyOrderItemAdapter(List<MyOrderBean> data, LatteFragment fragment, int orderStatus) {
        super(R.layout.item_my_order_item, data);
        this.mFragment = fragment;
        this.mOrderStatus = orderStatus;
    }

    /**
     * Runs for each row bound or rebound. Every listener is reassigned each time and captures that
     * row's item. Every visibility branch below sets all ten buttons, so a recycled view never
     * keeps a previous row's button state.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        RTextView btnMore = helper.getView(R.id.btn_more);
        RTextView btnLookResult = helper.getView(R.id.btn_look_result);
        RTextView btnLookLogistics = helper.getView(R.id.btn_look_logistics);
        RTextView btnEvaluate = helper.getView(R.id.btn_evaluate);
        RTextView btnBuyAgain = helper.getView(R.id.btn_buy_again);
        RTextView btnCancelOrder = helper.getView(R.id.btn_cancel_order);
        RTextView btnPay = helper.getView(R.id.btn_pay);
        RTextView btnConfirmReceiving = helper.getView(R.id.btn_confirm_receiving);
        RTextView btnRemindSend = helper.getView(R.id.btn_remind_send);
        RTextView btnModifyAddress = helper.getView(R.id.btn_modify_address);
        helper.setText(R.id.tv_order_number, item.subOrderId);
        helper.setText(R.id.tv_order_status, getOrderStatusStr(item.orderStatus, item));
        helper.setText(R.id.tv_goods_count, "共" + item.goodsNum + "件商品");
        // Both amounts go through PriceUtils, so the total and the bracketed shipping fee share
        // one price format with a currency sign.
        helper.setText(R.id.tv_sum, PriceUtils.formatPriceWithSign(item.orderPayAmount));
        helper.setText(R.id.tv_logisticsFee, "(含运费" + PriceUtils.formatPriceWithSign(item.logisticsFee) + ")");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The goods adapter also gets the sub-order id and the self-operated flag, along with the
        // goods lines and the fragment.
        recyclerView.setAdapter(new MyOrderItemGoodsAdapter(item.orderDetailVOList, mFragment, item.subOrderId, isWinliOrder(item)));
        recyclerView.setClickable(true);
        // The nested list is made clickable so that a tap on the goods area opens the detail too,
        // not only a tap on the rest of the card.
        recyclerView.setOnClickListener(v -> {
            intoOrderDetail(item);
        });

        helper.itemView.setOnClickListener(v -> {
            intoOrderDetail(item);
        });

        btnMore.setOnClickListener(view -> {
            // The popup is anchored to the more button with no dim background. It gets both status
            // values, this adapter and the fragment, so its actions can work on this card and
            // list.
            new XPopup.Builder(mContext).hasShadowBg(false)
                    .atView(btnMore)
                    .asCustom(new MyOrderItemMoreBtnPopup(mOrderStatus, item.orderStatus, mContext, this, item, mFragment)).show();
        });

        btnLookLogistics.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Logistics lookup is keyed by the sub-order id with the express code and express
            // name, plus a fixed type of 1.
            bundle.putString("ORDER_ID", item.subOrderId);
            bundle.putString("LOGISTIC_CODE", item.expressCode);
            bundle.putString("SHIPPER_CODE", item.expressName);
            bundle.putInt("WULIUTYPE",1);
            mFragment.openActivity(MyOrderLookLogisticsWebActivity.class, bundle);
        });

        //评价
        btnEvaluate.setOnClickListener(v -> toEvaluate(item));
        //再次购买
        btnBuyAgain.setOnClickListener(v -> {
            // Sends one JSON entry per goods line (see getJsonStr). The loading dialog spans
            // subscription to termination, results are handled on the main thread, and RxLife ties
            // the request to mFragment. On success the cart screen opens and a sticky
            // BuyAgainEvent carrying the goods lines is posted, which stays available to
            // subscribers that register afterwards.
            RxHttp.postJson("/blade-order/ordershopcart/batchAdd")
                    .add("orderShopCarts", getJsonStr(item))
                    .asResponse(String.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> DialogLoader.showLoading(mContext))
                    .doFinally(DialogLoader::stopLoading)
                    .as(RxLife.asOnMain(mFragment))
                    .subscribe(s -> {
                        mFragment.openActivity(ShopCartActivity.class);
                        EventBusUtil.postSticky(new BuyAgainEvent(item.orderDetailVOList));
                    }, this::showErrorInfo);
        });
        //取消订单
        btnCancelOrder.setOnClickListener(v -> {
            // The analytics event is logged on every tap, even when the cancel is then refused.
            UMengUtils.onEvent(mContext, "order_cancel");
            // A prepare status of "1" blocks cancelling before any dialog appears. The same flag
            // hides the modify-address button for status 2.
            if ("1".equals(item.orderPrepareStatus)) {
                LatteToast.showWarn(mContext, "因商品已出库,订单不可取消请等待更新物流信息");
                return;
            }
            DialogUtils.getInstance().showCommonDialog(mFragment.getActivity().getSupportFragmentManager(), mContext, "温馨提示", "确定要取消该订单吗？",
                    () -> {
                        RestClient.builder()
                                .url("/blade-order/orderinfo/cancel")
                                .params("orderId", item.subOrderId)
                                .loader(mContext)
                                .success(s -> {
                                    // The body is parsed into BaseBean<String>. Nothing changes
                                    // unless that parse succeeds and isSuccess is true, so a
                                    // failed or unparsable response leaves the card in place.
                                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                                    });
                                    if (bean != null && bean.isSuccess()) {
                                        // Drops the card from the local data instead of reloading
                                        // the list, then refreshes the whole adapter.
                                        getData().remove(item);
                                        notifyDataSetChanged();
                                        LatteToast.showSuccessful(mContext, bean.msg);
                                    }
                                })
                                .error((s, code, msg) -> {
                                    LatteToast.showError(mContext, msg);
                                })
                                .build()
                                .post();
                    });
        });

        //去支付
        btnPay.setOnClickListener(v -> {
            ConfirmOrderResultBean bean = new ConfirmOrderResultBean(item.subOrderId, item.orderPayAmount, 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", bean);
            bundle.putBoolean("isHasParentAct", true);
            mFragment.openActivity(ConfirmPaymentActivity.class, bundle);
        });

        //确认收货
        btnConfirmReceiving.setOnClickListener(v -> {
            // This dialog passes explicit cancel and confirm button labels, unlike the
            // cancel-order dialog.
            DialogUtils.getInstance().showCommonDialog(mFragment.getActivity().getSupportFragmentManager(), mContext, "温馨提示", "您确定已收到商品？",
                    "我再想想", "确定",
                    () -> {
                        RestClient.builder()
                                .url("/blade-order/orderinfo/confirmReceived")
                                .params("subOrderId", item.subOrderId)
                                .loader(mContext)
                                .success(s -> {
                                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                                    });
                                    if (bean != null && bean.isSuccess()) {
                                        getData().remove(item);
                                        notifyDataSetChanged();
                                        // Index 4 is the fifth pager page in MyOrderFragment. The
                                        // event moves that pager there, and then the evaluation
                                        // screen opens for the same order.
                                        EventBusUtil.post(new CurrentItemEvent(4));
                                        toEvaluate(item);
                                    }
                                })
                                .error((s, code, msg) -> {
                                    LatteToast.showError(mContext, msg);
                                })
                                .build()
                                .post();
                    });
        });

        //提醒发货
        btnRemindSend.setOnClickListener(v -> {
            // Only shows a toast; no request is sent.
            LatteToast.showSuccessful(mContext, "已提醒商家发货");
        });

        //修改地址
        btnModifyAddress.setOnClickListener(v -> {
            modifyAddress(item);
        });

        //查看结果
        btnLookResult.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // FORTUNE_RESULT is a format string filled with orderId, not the subOrderId used by
            // the other actions.
            bundle.putString("URL", String.format(H5Url.FORTUNE_RESULT, item.orderId));
            mFragment.openActivity(CommonWebActivity.class, bundle);
        });

        //自营订单
        if (isWinliOrder(item)) {
            btnLookLogistics.setVisibility(View.GONE);
            btnEvaluate.setVisibility(View.GONE);
            btnBuyAgain.setVisibility(View.GONE);
            btnCancelOrder.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
            btnConfirmReceiving.setVisibility(View.GONE);
            btnRemindSend.setVisibility(View.GONE);
            btnModifyAddress.setVisibility(View.GONE);
            btnLookResult.setVisibility(View.GONE);
            if (item.orderStatus == 4 || item.orderStatus == 5 || item.orderStatus == 6 || item.orderStatus == 8) {
                btnMore.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.GONE);
            }
        } else {
            // For all other orders the status picks the buttons, and fortune orders (goods type
            // "2") hide some actions within a status. Any status not listed, including 7, hides
            // all ten buttons.
            switch (item.orderStatus) {
                case 1://待付款(普通订单)
                    btnMore.setVisibility(View.GONE);
                    btnLookLogistics.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.GONE);
                    btnBuyAgain.setVisibility(View.GONE);
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.VISIBLE);
                    btnConfirmReceiving.setVisibility(View.GONE);
                    btnRemindSend.setVisibility(View.GONE);
                    // Fortune orders awaiting payment can be cancelled and paid but cannot change
                    // address.
                    btnModifyAddress.setVisibility(isFortuneOrder(item) ? View.GONE : View.VISIBLE);
                    btnLookResult.setVisibility(View.GONE);
                    break;
                case 2://待发货（普通订单）
                    btnMore.setVisibility(View.GONE);
                    btnLookLogistics.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.GONE);
                    btnBuyAgain.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnConfirmReceiving.setVisibility(View.GONE);
                    btnLookResult.setVisibility(View.GONE);
                    if (isFortuneOrder(item)) {
                        btnCancelOrder.setVisibility(View.GONE);
                        btnRemindSend.setVisibility(View.GONE);
                        btnModifyAddress.setVisibility(View.GONE);
                    } else {
                        btnCancelOrder.setVisibility(View.VISIBLE);
                        // Hours between payTime and now. The absolute value makes the sign of the
                        // span irrelevant. For example, a payment 30 hours ago gives 30, which is
                        // over 24 and shows the remind button; exactly 24 keeps it hidden.
                        long split = TimeUtils.getTimeSpanByNow(item.payTime, TimeConstants.HOUR);
                        LogUtils.d("时间差：" + split);
                        if (Math.abs(split) > 24) {
                            btnRemindSend.setVisibility(View.VISIBLE);
                        } else {
                            btnRemindSend.setVisibility(View.GONE);
                        }
                        if ("1".equals(item.orderPrepareStatus)) {
                            btnModifyAddress.setVisibility(View.GONE);
                        } else {
                            btnModifyAddress.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3://待收货（普通订单）

                    btnMore.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.GONE);
                    btnBuyAgain.setVisibility(View.GONE);
                    btnCancelOrder.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnRemindSend.setVisibility(View.GONE);
                    btnModifyAddress.setVisibility(View.GONE);
                    btnLookResult.setVisibility(View.GONE);
                    if (isFortuneOrder(item)) {
                        btnLookLogistics.setVisibility(View.GONE);
                        btnConfirmReceiving.setVisibility(View.GONE);
                    } else {
                        btnLookLogistics.setVisibility(View.VISIBLE);
                        btnConfirmReceiving.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4://待评价（普通订单）
                case 5://交易完成（普通订单）
                // Status 8 shares the buttons of statuses 4 and 5, and getOrderStatusStr also
                // groups it with 4.
                case 8:
                    btnMore.setVisibility(View.VISIBLE);

                    btnCancelOrder.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnConfirmReceiving.setVisibility(View.GONE);
                    btnRemindSend.setVisibility(View.GONE);
                    btnModifyAddress.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.VISIBLE);
                    if (isFortuneOrder(item)) {
                        btnLookResult.setVisibility(View.VISIBLE);
                        btnLookLogistics.setVisibility(View.GONE);
                        btnBuyAgain.setVisibility(View.GONE);
                    } else {
                        btnLookResult.setVisibility(View.GONE);
                        btnLookLogistics.setVisibility(View.VISIBLE);
                        btnBuyAgain.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6://已取消（普通订单）
                    btnMore.setVisibility(View.VISIBLE);

                    btnLookLogistics.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.GONE);
                    btnCancelOrder.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnConfirmReceiving.setVisibility(View.GONE);
                    btnRemindSend.setVisibility(View.GONE);
                    btnModifyAddress.setVisibility(View.GONE);
                    btnLookResult.setVisibility(View.GONE);
                    if (isFortuneOrder(item)) {
                        btnBuyAgain.setVisibility(View.GONE);
                    } else {
                        btnBuyAgain.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    btnMore.setVisibility(View.GONE);
                    btnLookLogistics.setVisibility(View.GONE);
                    btnEvaluate.setVisibility(View.GONE);
                    btnBuyAgain.setVisibility(View.GONE);
                    btnCancelOrder.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnConfirmReceiving.setVisibility(View.GONE);
                    btnRemindSend.setVisibility(View.GONE);
                    btnModifyAddress.setVisibility(View.GONE);
                    btnLookResult.setVisibility(View.GONE);
                    break;
            }
        }
        //已评价，评价
        btnEvaluate.setText(isEvaluate(item) == 1 ? "已评价" : "评价");
    }

    /**
     * 请求异常统一处理
     */
    public void showErrorInfo(ErrorInfo info) throws Exception {
        // Used as the error consumer of the re-buy request; ErrorInfo shows the failure itself.
        info.show(mContext);
    }

    /**
     * 是自营订单
     */
    private boolean isWinliOrder(MyOrderBean bean) {
        // Goods type codes are compared as strings, so a null goods type is simply not
        // self-operated.
        return "4".equals(bean.orderGoodsType);
    }

    /**
     * 福袋订单
     */
    private boolean isFortuneOrder(MyOrderBean bean) {
        // Same string comparison as isWinliOrder; a null goods type is not a fortune order.
        return "2".equals(bean.orderGoodsType);
    }


    /**
     * 是否已评价
     */
    private int isEvaluate(MyOrderBean item) {
        // Returns 0 on the first goods line whose isEvaluate is "0", otherwise 1. An order with no
        // goods lines counts as evaluated.
        for (int i = 0; i < item.orderDetailVOList.size(); i++) {
            if (item.orderDetailVOList.get(i).isEvaluate.equals("0")) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * 跳转到评价页面
     */
    private void toEvaluate(MyOrderBean bean) {
        // Builds the Intent directly rather than using openActivity, so the whole order bean
        // travels as an extra named "MyOrderBean".
        Intent intent = new Intent(mFragment.getActivity(), MyEvaluationActivity.class);
        intent.putExtra("MyOrderBean", bean);
        mFragment.getActivity().startActivity(intent);
    }

    /**
     * 订单状态  1待付款 2待发货 3待收货 4待评价 5交易成功 6已取消
     */
    private String getOrderStatusStr(int type, MyOrderBean item) {
        // The list status takes priority over the item's own status. For example, with
        // mOrderStatus 10 every card reads "交易成功" even if the order's status is 4. Status 7 and
        // unknown values give empty text.
        if (mOrderStatus == 5) {
            return isEvaluate(item) == 1 ? "已评价" : "待评价";
        } else if (mOrderStatus == 10) {
            return "交易成功";
        }
        switch (type) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 5:
                return "交易成功";
            case 4:
            case 8:
                return isEvaluate(item) == 1 ? "已评价" : "待评价";
            case 6:
                return "已取消";
            case 7:
            default:
                return "";
        }
    }

    /**
     * 进入订单详情
     */
    private void intoOrderDetail(MyOrderBean bean) {
        // Self-operated orders have no detail page, so taps on their cards do nothing.
        if (isWinliOrder(bean)) {//自营订单没有详情
            return;
        }
        // The detail page is a web page that gets the sub-order id and the ORDER_DETAIL address.
        // The analytics event is logged after the screen is opened.
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID", bean.subOrderId);
        bundle.putString("URL", H5Url.ORDER_DETAIL);
        mFragment.openActivity(CommonWebActivity.class, bundle);
        UMengUtils.onEvent(mContext, "order_detail");
    }

    /**
     * 获取再次购买
     */
    private JSONArray getJsonStr(MyOrderBean bean) {
        // Builds one JSON object per goods line, tagged with the cached user id; an order with no
        // goods lines gives an empty array.
        List<MyOrderBean.OrderDetailVOListBean> list = bean.orderDetailVOList;
        JSONArray jsonArray = new JSONArray();
        for (MyOrderBean.OrderDetailVOListBean orderDetailVOListBean : list) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refMemberId", LatteCache.getUserId());
            jsonObject.put("refGoodsId", orderDetailVOListBean.refGoodsId);
            jsonObject.put("skuCode", orderDetailVOListBean.refSkuCode);
            jsonObject.put("num", orderDetailVOListBean.skuNum);
            jsonObject.put("goodsAttr", orderDetailVOListBean.goodsAttr);
            jsonObject.put("unit", orderDetailVOListBean.unit);
            jsonObject.put("refDeliveryPlaceId", orderDetailVOListBean.refDeliveryPlaceId);
            jsonObject.put("refActivityId", orderDetailVOListBean.refActivityId);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 修改收货地址
     */
    private void modifyAddress(MyOrderBean bean) {
        Bundle bundle = new Bundle();
        // enterType 2 tells the address screen it is editing this order's address, and the whole
        // order bean is passed as "myOrderBean".
        bundle.putInt("enterType", 2);
        bundle.putSerializable("myOrderBean", bean);
        mFragment.openActivity(AddAddressActivity.class, bundle);
    }
}
