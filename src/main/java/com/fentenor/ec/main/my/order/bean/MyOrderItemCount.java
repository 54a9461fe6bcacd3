package com.fentenor.ec.main.my.order.bean;

/**
 * 各个订单条数
 */
public class MyOrderItemCount {

    /**订单状态，0-待支付，2-待激活，4-待发货，6-待收货，8-已完成**/
    public int orderStatus;
    /**条数**/
    public int count;
}
