package com.fentenor.ec.main.index.event;

/**
 * 开机引导或开机广告关闭后，通知首页开始加载首页广告弹窗。
 */
public class StartToLoadHomeAdvertisingEvent {
}
