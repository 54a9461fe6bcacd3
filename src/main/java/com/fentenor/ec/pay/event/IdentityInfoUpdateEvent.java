/*
 * Wraps the edited identity details in a public field that subscribers read.
 */
package com.fentenor.ec.pay.event;

import com.fentenor.ec.pay.bean.IdentityInfoParams;

/**
 * 身份证信息修改成功后通知确认订单页刷新的事件
 */
public class IdentityInfoUpdateEvent {

    public IdentityInfoParams info;

    public IdentityInfoUpdateEvent(IdentityInfoParams info) {
        this.info = info;
    }
}
