package com.fentenor.app.live.adapter.mesage;

/**
 * 直播间Adapter子类型
 */
public class MessageAdapterType {
    // 群消息
    public static final int MESSAGE_TEXT = 1;
    // 进群人员消息
    public static final int WELCOME_JOIN = 2;
    // 直播间提示消息
    public static final int LIVE_TIP = 3;
}
