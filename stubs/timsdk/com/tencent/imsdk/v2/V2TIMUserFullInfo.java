/*
 * Keeps only nickname and face URL, fewer than the real profile.
 */
package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's profile of a user (com.tencent.imsdk.v2).
 */
public class V2TIMUserFullInfo {
    private String nickname;
    private String faceUrl;

    public String getNickName() {
        return nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
