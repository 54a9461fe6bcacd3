/*
 * Serializable order record with buyer, receiver address, express, amount and status fields, plus
 * the list of its line items. Because it is Serializable, the whole order can travel in a Bundle
 * or Intent extra under the key "MyOrderBean", as MyEvaluationActivity and EvaluationListFragment
 * pass it.
 */
package com.fentenor.ec.main.my.order.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {

    public long id;
    public String orderId;
    public String memberName;
    public String memberPhone;
    public long refMemberId;
    public String orderType;
    public String orderGoodsType;
    public int orderStatus;
    public double orderPayAmount;
    public double orderTotalAmount;
    public String source;
    public String receiverProvince;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverAddress;
    public String receiver;
    public String receiverPhone;
    public String expressCode;
    public String expressName;
    public double logisticsFee;
    public String orderPrepareStatus;
    public int goodsNum;
    public double coupon;
    public String subOrderId;
    public String createTime;
    public String payTime;

    /**
     * MyEvaluationActivity opens the item list when this has more than one entry; null, empty or a
     * single entry opens the evaluation form at position 0.
     */
    public List<OrderDetailVOListBean> orderDetailVOList;

    /**
     * This nested class must also be Serializable so the item list serializes along with its
     * order.
     */
    public static class OrderDetailVOListBean implements Serializable {

        public long id;
        public long freightTmplId;
        public String refSubOrderId;
        public String refOrderId;
        public long refGoodsId;
        public long refMemberId;
        public String refSkuCode;
        public String goodsName;
        public String goodsCode;
        public double grossWeight;
        public String goodsAttr;
        public String skuPic;
        public String refActivityId;
        public String refDeliveryPlaceId;
        public String unit;
        public double shopkeeperIncome;
        public double skuPrice;
        public int skuNum;
        public String afterSaleService;
        /**
         * EvaluationListFragment compares this as text: "0" shows the evaluate label and "1" the
         * evaluated label.
         */
        public String isEvaluate;

    }
}
