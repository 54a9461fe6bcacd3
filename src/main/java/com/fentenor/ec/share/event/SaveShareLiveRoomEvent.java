package com.fentenor.ec.share.event;

/**
 * @description: 保存分享直播间图片
 */
public class SaveShareLiveRoomEvent {
}
