package com.fentenor.ec.detail.event;

/**
 * 更新购物车数量事件
 */
public class UpdateCartNumEvent {
}
