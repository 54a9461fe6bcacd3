/*
 * Type 203 payload for a like from a user; it overrides showMessageView to stay visible in the
 * message view.
 */
package com.fentenor.app.live.custom;

public class PraiseCustom extends MsgCustom {
    public String userId;
    public String userName;
    public String userCover;
    public int likeCount;//点赞个数

    /**
     * Treats a zero or negative count, such as a missing key left at 0, as one like; for example 0
     * gives 1 and 5 gives 5.
     */
    public int getLikeCount() {
        if (likeCount <= 0) {
            return 1;
        } else {
            return likeCount;
        }
    }

    @Override
    public boolean showMessageView() {
        return true;
    }

    @Override
    public String getMessage() {
        return userName + "给主播点赞了";
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 203;
    }
}
