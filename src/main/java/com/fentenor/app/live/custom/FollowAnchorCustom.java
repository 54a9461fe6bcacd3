/*
 * Type 211 payload for a user following the anchor; hidden from the message view, with text built
 * from userName, which prints as null when absent.
 */
package com.fentenor.app.live.custom;

public class FollowAnchorCustom extends MsgCustom {
    public String userCover;
    public String userId;
    public String userName;
    public int state;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return userName + " 关注了主播";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 211;
    }
}
