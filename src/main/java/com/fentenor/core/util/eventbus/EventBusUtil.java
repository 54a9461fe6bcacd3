/*
 * Wraps the default EventBus instance with guarded register and unregister, and plain pass-through
 * posting.
 */
package com.fentenor.core.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装
 */
public class EventBusUtil {

    /**
     * 注册，已注册的不重复注册
     */
    public static void register(Object subscriber) {
        // EventBus throws when an already registered subscriber registers again, so this check
        // makes repeat calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 发送普通事件
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 发送粘性事件
     */
    public static void postSticky(Object event) {
        // The last sticky event of each type is kept and delivered to subscribers that register
        // later, until removeStickyEvent clears that type.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 移除该类型的粘性事件
     */
    public static void removeStickyEvent(Class<?> eventType) {
        EventBus.getDefault().removeStickyEvent(eventType);
    }
}
