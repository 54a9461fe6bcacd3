package com.fentenor.ec.main.my.order;

/**
 * 订单
 */
public interface OrderStatus {

    int ALL = 0; // 全部
    int WAIT_PAY = 1; // 待支付
    int WAIT_SEND = 2; // 待发货
    int WAIT_RECEIVE = 3; // 待收货
    int RECEIVED = 4; // 已收货
    int COMPLETED  = 5; // 已完成
    int CANCEL = 6; // 取消
    int EVALUATED = 7; // 已评价
    int AFTER_SALE = 8; // 售后
    /**
     * Codes jump from 8 to 10; 9 is not defined here.
     */
    int ORDER_COMPLETE = 10; // 订单完成

}
