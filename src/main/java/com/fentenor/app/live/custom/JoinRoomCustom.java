/*
 * Type 206 payload for a user entering the room; hidden from the message view, its text appends a
 * fixed phrase to userName.
 */
package com.fentenor.app.live.custom;

public class JoinRoomCustom extends MsgCustom {
    public String userName;
    public String userId;
    public String userCover;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return userName + " 来了";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 206;
    }
}
