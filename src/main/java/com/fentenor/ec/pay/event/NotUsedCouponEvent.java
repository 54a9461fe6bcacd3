package com.fentenor.ec.pay.event;

/**
 * 确认订单选择优惠券时选择不使用优惠券的事件
 */
public class NotUsedCouponEvent {
}
