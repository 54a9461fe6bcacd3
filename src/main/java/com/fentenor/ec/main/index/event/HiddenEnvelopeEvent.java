/*
 * Event object carrying an int tag to its EventBus subscribers.
 */
package com.fentenor.ec.main.index.event;

/**
 * 隐藏首页红包雨，tag 为 0 时首页隐藏红包雨入口（如退出登录后）。
 */
public class HiddenEnvelopeEvent {
    public int tag;

    public HiddenEnvelopeEvent(int tag) {
        this.tag = tag;
    }
}
