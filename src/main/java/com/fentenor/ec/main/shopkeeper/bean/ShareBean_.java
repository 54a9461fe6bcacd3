package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds share content: title, image and link URLs, plus the sharer's nickname, invite code and
 * avatar.
 */
public class ShareBean_ {
    public String title;
    public String imgUrl;
    public String url;
    public String nickName;
    public String serviceInviteCode;
    public String headPortrait;

}
