package com.fentenor.ec.pay.bean;

import java.util.List;

/**
 * Body of an order confirm request (sent as the "orderInfoJson" form field). Callers add extra keys,
 * such as shopCartId or coupon, to the serialized JSON object.
 */
public class ConfirmOrderParams {

    public String memberId;
    public String addressId;
    public String shippingRegion;
    public List<LogisticsFeeBean.LogisticsFeeItem> logisticsFee;
    public double totalPrice;
    public double coinNum;
    public double discount;
    public int isHaveShopDiscount;
    public List<GoodsInfo> goods;

    /**
     * One ordered sku.
     */
    public static class GoodsInfo {
        public String skuCode;
        public String goodsAttr;
        public int num;
        public String unit;
        public double price;
        public String activityId;
        public String remark;
    }
}
