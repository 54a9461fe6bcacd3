package com.priberio.lib.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the priberio library's event bus (com.priberio.lib.event), written from the SDK's
 * callers: sticky events are kept by key, so a reader that comes later still gets the last one.
 */
public class LiveBus {

    private static final LiveBus DEFAULT = new LiveBus();

    private final Map<String, Object> mSticky = new ConcurrentHashMap<>();

    public static LiveBus getDefault() {
        return DEFAULT;
    }

    public void postStickyEvent(String key, Object value) {
        if (value == null) {
            mSticky.remove(key);
        } else {
            mSticky.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getStickyEvent(String key) {
        return (T) mSticky.get(key);
    }
}
