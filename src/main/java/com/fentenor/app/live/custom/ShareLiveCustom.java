/*
 * Type 210 payload for a user sharing the live room; hidden from the message view, its text
 * appends a fixed phrase to userName.
 */
package com.fentenor.app.live.custom;

public class ShareLiveCustom extends MsgCustom {
    public String userId;
    public String userName;
    public String userCover;


    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return userName + " 分享了直播间";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 210;
    }
}
