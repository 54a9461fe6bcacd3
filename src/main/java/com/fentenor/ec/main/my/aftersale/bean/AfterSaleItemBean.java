/*
 * Holds one after-sale record as public mutable fields with no behaviour of its own. The record's
 * own status, amounts, reason and time-window strings sit on the outer class. The ordered line
 * item it refers to sits in the nested OrderDetailVOBean.
 */
package com.fentenor.ec.main.my.aftersale.bean;

//售后列表

public class AfterSaleItemBean {

    public long id;
    public String createTime;
    public long createUser;
    public String updateTime;
    public long updateUser;
    public int isDeleted;
    public String expressName;
    public String expressCode;
    public int isReturnEvaluate;
    public String memberName;
    public String memberPhone;
    public String memberAccount;
    public long refMemberId;
    public int type;
    public int returnsStatus;
    /**
     * Money is kept as double, so sums and comparisons carry binary floating-point rounding;
     * returnsAmount and realReturnsAmount are separate fields and nothing here ties one to the
     * other.
     */
    public double returnsAmount;
    public double realReturnsAmount;
    public String returnsNo;
    public int returnsNum;
    public String returnsReasonDesc;
    /**
     * A single String rather than a list, so any multiple pictures must be packed into this one
     * value by whoever fills it.
     */
    public String returnsPic;
    public int isReturnsFee;
    public String refOrderId;
    public long refGoodsId;
    public String refSkuCode;
    /**
     * Stays null, as Java defaults object fields, until something assigns it, so readers should
     * check it before touching its fields.
     */
    public OrderDetailVOBean orderDetailVO;
    public int buttonShow;
    public String startSubmitTime;
    public String endSubmitTime;
    public String startHandlingTime;
    public String handlingTime;
    public String endHandlingTime;
    public String handlingRemark;
    public String returnsSubmitTime;
    public String returnsReason;



    /**
     * Static nested, so it can be created without an outer AfterSaleItemBean.
     */
    public static class OrderDetailVOBean {

        public long id;
        public String createTime;
        public long createUser;
        public String updateTime;
        public long updateUser;
        public int isDeleted;
        public String refOrderId;
        public long refGoodsId;
        public String refSkuCode;
        public int skuNum;
        public double skuPrice;
        public double skuPriceTotal;
        public double skuPricePay;
        public int isEvaluate;
        public long refMemberId;
        public String goodsCode;
        public String goodsName;
        public String supplierName;
        public long refSupplierId;
        public String goodsAttr;
        public double costPrice;
        public double marketPrice;
        public String unit;
        public String skuPic;
        public double coupon;
        public String refSubOrderId;

    }

}
