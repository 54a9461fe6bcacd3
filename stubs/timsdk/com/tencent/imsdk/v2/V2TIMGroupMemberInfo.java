/*
 * Holds fewer fields than the real member info: id, nickname, face URL, name card.
 */
package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's member of a group (com.tencent.imsdk.v2): the sender of a group message.
 */
public class V2TIMGroupMemberInfo {
    private String userID;
    private String nickName;
    private String faceUrl;
    private String nameCard;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }
}
