/*
 * Type 205 payload for muting or unmuting a user; it keeps the default showMessageView, so it
 * appears in the message view.
 */
package com.fentenor.app.live.custom;

public class MuteCustom extends MsgCustom {
    public String userId;
    public String userName;
    public String userCover;
    public long muteUtil;

    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(userName);
        // Any positive muteUtil reads as muted. Zero or negative, including a missing key that
        // Gson leaves at 0, reads as unmuted.
        if (muteUtil > 0) {
            builder.append("被禁言");
        } else {
            builder.append("被取消禁言");
        }
        return builder.toString();
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 205;
    }
}
