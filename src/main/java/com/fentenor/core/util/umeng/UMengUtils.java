/*
 * Static pass-throughs to the Umeng MobclickAgent analytics API, so callers log page views and
 * events through one class. Each method forwards its arguments unchanged and keeps no state of its
 * own.
 */
package com.fentenor.core.util.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟工具类
 */
public class UMengUtils {

    /**
     * 页面开始统计
     */
    public static void onPageStart(String pageName) {
        // Meant to be paired with onPageEnd, called with the same pageName.
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 页面结束统计
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 计数事件统计
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 计数事件统计
     */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 自定义事件统计
     * 每个事件还可以包含若干属性
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Attribute values must be strings here; onEventObject below accepts Object values.
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 自定义事件统计
     * 每个事件还可以包含若干属性
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(context, eventId, map);
    }

}
