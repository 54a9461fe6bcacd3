package com.fentenor.ec.pay.bean;

/**
 * 按购买数量计算的商品售价 (/blade-order/orderinfo/ext/calculatePrice): the unit price at the quantity
 * asked for.
 */
public class GoodsCalculatePriceBean {
    //商品单价
    public double goodsPrice;
    //提示信息(如阶梯价变化), 为空时不提示
    public String tipsContent;
}
