package com.fentenor.ec.main.cart.event;

/**
 * 刷新购物车数据的时候使用的事件
 */
public class RefreshShopCartDataEvent {
}
