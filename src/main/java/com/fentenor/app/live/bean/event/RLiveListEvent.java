package com.fentenor.app.live.bean.event;

/**
 * 重新获取直播列表数据
 * **/
public class RLiveListEvent {
}
