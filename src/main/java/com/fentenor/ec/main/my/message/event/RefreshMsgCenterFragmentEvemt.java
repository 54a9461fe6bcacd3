package com.fentenor.ec.main.my.message.event;

/**
 * 刷新消息中心页面
 */
public class RefreshMsgCenterFragmentEvemt {
}
