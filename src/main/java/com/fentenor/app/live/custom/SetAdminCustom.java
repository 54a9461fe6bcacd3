/*
 * Type 204 payload for granting or removing a user's admin role; it stays in the message view. The
 * fields are private and the setters return this, so a sender can chain new
 * SetAdminCustom().setUserId(id).setMemberRole(1). On receipt, Gson fills the same private fields
 * directly.
 */
package com.fentenor.app.live.custom;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;

public class SetAdminCustom extends MsgCustom {
    private String userId;
    private String userName;
    private String userCover;
    private int memberRole;


    /**
     * True when the affected user is the account logged in to the IM SDK; TextUtils.equals also
     * returns true when both ids are null.
     */
    public boolean isSelf() {
        return TextUtils.equals(userId, V2TIMManager.getInstance().getLoginUser());
    }

    public String getUserId() {
        return userId;
    }

    public SetAdminCustom setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public SetAdminCustom setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserCover() {
        return userCover;
    }

    public SetAdminCustom setUserCover(String userCover) {
        this.userCover = userCover;
        return this;
    }

    public int getMemberRole() {
        return memberRole;
    }

    /**
     * Maps memberRole 1 to 2 and every other value to 3; 2 is the role that buildSelfMessage shows
     * as admin.
     */
    public int getRole() {
        //1 管理员
        if (memberRole == 1) {
            return 2;
        }
        return 3;
    }

    public SetAdminCustom setMemberRole(int memberRole) {
        this.memberRole = memberRole;
        return this;
    }

    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(getUserName());
        // Only memberRole 1 counts as a grant; 0 or any other value is worded as a removal.
        if (getMemberRole() == 1) {
            builder.append("设置为管理员");
        } else {
            builder.append("被取消管理员");
        }

        return builder.toString();
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 204;
    }
}
