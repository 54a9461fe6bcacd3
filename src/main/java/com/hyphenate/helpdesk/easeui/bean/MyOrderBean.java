/*
 * Serializable data holder for one order as listed in the order popup: ids, status code, member
 * and receiver details, amounts, shipping, times and its goods lines. The nested
 * OrderDetailVOListBean holds one goods line, whose refOrderId is the value the popup sends.
 */
package com.hyphenate.helpdesk.easeui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class MyOrderBean implements Serializable {

    public long id;
    public String orderId;
    public String subOrderId;
    public String orderType;
    /**
     * getOrderStatusStr turns these codes into labels, with 4, 5 and 8 sharing one label.
     */
    public int orderStatus;  // 1.待付款 2.待发货 3.待收货 4.已收货 5.已完成 6.已取消 7.已评价 8.售后
    public String memberName;
    public String memberPhone;
    public String source;
    public String receiverPhone;
    public double orderTotalAmount;
    public double coupon;
    public double orderPayAmount;
    public double logisticsFee;
    public long refMemberId;
    public String expressCode;
    public String expressName;
    public String payTime;
    public String createTime;
    public int goodsNum;
    /**
     * Each entry becomes one row of the nested goods list in the order popup.
     */
    public List<OrderDetailVOListBean> orderDetailVOList;

    /**
     * Must be Serializable too, since its objects sit inside the serialized order list.
     */
    public static class OrderDetailVOListBean implements Serializable {

        public long id;
        public String refOrderId;
        public String refSubOrderId;
        public long refMemberId;
        public long freightTmplId;
        public long refGoodsId;
        public String refSkuCode;
        public String goodsCode;
        public String goodsName;
        public String skuPic;
        public String goodsAttr;
        /**
         * Shown with a currency sign through PriceUtils.formatPriceWithSign.
         */
        public double skuPrice;
        public int skuNum;
        public double grossWeight;
        public String isEvaluate;
        public String unit;
    }




}
