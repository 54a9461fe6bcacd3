/*
 * Event carrying the page's raw state string, passed on as is without any check of its value.
 */
package com.fentenor.ec.web.event;

/**
 * H5 页面通知隐藏或显示底部导航栏，state 为 "1" 时隐藏。
 */
public class HiddenBottomTabBarEvent {
    public String state;

    public HiddenBottomTabBarEvent(String state) {
        this.state = state;
    }
}
