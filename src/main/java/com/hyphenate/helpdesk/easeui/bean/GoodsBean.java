/*
 * Plain data holder for one goods or coupon item: id, name, picture, price, kind and share link.
 */
package com.hyphenate.helpdesk.easeui.bean;

public class GoodsBean {

    public int goodsId;
    public String goodsName;
    public String skuPic;
    public String price;
    public int type; //1=商品 3=优惠券
    public String shareUrl;

}
