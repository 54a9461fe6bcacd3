package com.fentenor.ec.pay.bean;

/**
 * 确认订单费用计算结果 (/blade-order/api/orderInfo/frontend/calculateOrderCost): the goods total,
 * the discounts and the freight. The amount to pay is amount minus coupon.
 */
public class ConfirmOrderCostBean {
    //商品总额(含运费, 已减阶梯折扣)
    public double amount;
    //优惠券抵扣金额
    public double coupon;
    //阶梯折扣优惠金额
    public double privilegeDiscountAmount;
    //商品金额合计
    public double sumSkuAmount;
    //运费
    public double logisticsFee;
}
