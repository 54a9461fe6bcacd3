package com.fentenor.ec.pay.event;

/**
 * 支付成功后返回直播间的事件: the order and web pages opened from the live room close.
 */
public class BackToLiveRoomEvent {
}
