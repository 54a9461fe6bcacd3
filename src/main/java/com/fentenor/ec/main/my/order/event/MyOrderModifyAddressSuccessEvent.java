package com.fentenor.ec.main.my.order.event;

/**
 * 订单收货地址修改成功事件
 */
public class MyOrderModifyAddressSuccessEvent {
}
