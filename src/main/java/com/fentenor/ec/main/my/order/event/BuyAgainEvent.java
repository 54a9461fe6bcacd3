/*
 * Carries the order detail items to buy again, held in one public list that the constructor sets.
 */
package com.fentenor.ec.main.my.order.event;

import com.fentenor.ec.main.my.order.bean.MyOrderBean;

import java.util.List;

/**
 * 再次购买事件
 */
public class BuyAgainEvent {

    public List<MyOrderBean.OrderDetailVOListBean> list;

    public BuyAgainEvent(List<MyOrderBean.OrderDetailVOListBean> list) {
        this.list = list;
    }
}
