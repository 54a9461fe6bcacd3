/*
 * Holds a material entry whose type picks article, picture or video, with its content fields.
 */
package com.fentenor.ec.main.shopkeeper.bean;

public class MaterialPopTpye {
    public int type;  //0文章，1图片，2视频
    public String content;
    public String id;
    public String picture;
    public String nickName;
    public String video;



}
