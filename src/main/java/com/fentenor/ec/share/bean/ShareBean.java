/*
 * Serializable, so a goods share can travel in Intent or Bundle extras; the seven-argument
 * constructor leaves shareType, marketPrice, skuCode and activityId at null or 0.
 */
package com.fentenor.ec.share.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    public String shareType;
    public String goodsId;
    public String title;
    public String url;
    public String imgUrl;
    public String description;
    public double price;//当前售价
    public double earn;
    public double marketPrice;//原价
    public String skuCode;
    public String activityId;//活动id
    public ShareBean() {
    }
    public ShareBean(String goodsId, String title, String url, String imgUrl, String description, double price, double earn) {
        this.goodsId = goodsId;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.description = description;
        this.price = price;
        this.earn = earn;
    }

}
