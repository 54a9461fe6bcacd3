package com.fentenor.core.event;

//首页广告弹窗已显示
public class AdvertisingIsVisibleEvent {
}
