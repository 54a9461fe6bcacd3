package com.fentenor.app.live.bean.event;

/**
 *  修改预告或者视频直播 编辑数据源之后 发送此通知出去
 *  1. 从 直播列表中获取更新数据源
 *  2. 赋值给 个人登录用户信息
 * **/
public class UpdateLiveLoginUserEvent {
}
