package com.fentenor.ec.main.my.wallet.event;

/**
 * 设置支付密码/提现密码成功后, 通知钱包页重新查询是否已设置密码的事件
 */
public class RefreshIsPayStateEvent {
}
