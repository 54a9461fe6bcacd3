/*
 * Type 212 payload with the like count and online member count; hidden from the message view, its
 * text shows only memberCount.
 */
package com.fentenor.app.live.custom;

//直播计数

public class LiveCountCustom extends MsgCustom {
    public int likeCount;//点赞次数
    public int memberCount;//当前在线人数

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return "当前人气" + memberCount;
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 212;
    }
}
