package com.fentenor.ec.main.my.order.event;

/**
 * 订单 ---- 状态  全部 待发货  待收货  已完成
 */
public class CurrentItemEvent {
    /**
     * index picks the order status tab; this class does no range check on it.
     */
    public CurrentItemEvent(int index) {
        this.index = index;
    }

    public int index;
}
