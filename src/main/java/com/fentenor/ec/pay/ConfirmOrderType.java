/*
 * Integer codes for where order confirmation began: the shopping cart, buy-now on a goods detail
 * page, or elsewhere.
 */
package com.fentenor.ec.pay;

public interface ConfirmOrderType {

    int SHOP_CART = 0;//购物车确认订单

    int GOODS_DETAIL = 1;//商品详情立即购买确认订单

    int OTHERS = 2;
}
