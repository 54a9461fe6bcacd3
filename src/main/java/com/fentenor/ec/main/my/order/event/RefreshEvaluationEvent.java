package com.fentenor.ec.main.my.order.event;

/**
 * 评价成功 订单列表发起请求刷新页面 Activity监听该事件
 */
public class RefreshEvaluationEvent {
}
