package com.fentenor.ec.detail.event;

/**
 * 刷新商品详情事件
 */
public class RefreshGoodsDetailEvent {
}
