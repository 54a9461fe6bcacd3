/*
 * Carries only a record id, in a public field that can be reassigned after construction.
 */
package com.fentenor.ec.main.winli;

// 支付成功后发送此事件，以处理业务
public class WinliPaySuccessEvent {
    public String recordId;

    public WinliPaySuccessEvent(String recordId) {
        this.recordId = recordId;
    }
}
