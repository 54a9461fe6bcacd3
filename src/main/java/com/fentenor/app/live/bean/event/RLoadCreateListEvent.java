package com.fentenor.app.live.bean.event;

/**
 * 请求获取我发布的直播列表
 * **/
public class RLoadCreateListEvent {
}
