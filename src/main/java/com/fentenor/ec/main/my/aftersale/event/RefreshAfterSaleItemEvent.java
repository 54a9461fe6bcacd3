package com.fentenor.ec.main.my.aftersale.event;

//刷新售后订单列表的事件
public class RefreshAfterSaleItemEvent {
}
