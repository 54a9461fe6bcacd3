package com.fentenor.ec.share.bean;

/**
 * Data for sharing a live room. Every field starts null.
 */
public class ShareLiveRoomBean {

    public String cover; //分享图片
    public String title; //标题
    public String desc;  //描述
    public String jump_url;  //跳转url
    public String headimg;//头像
}
