package com.fentenor.ec.pay.event;

/**
 * 支付完成后刷新订单数据的时候使用的事件
 */
public class RefreshOrderDataEvent {
}
