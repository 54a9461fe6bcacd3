/*
 * Shop goods entry that links to a goods id and SKU code, with price and score.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryShoppingGoodsBean {

    public long id;
    public long refGoodsId;
    public String skuCode;
    public String name;
    public String imgUrl;
    public double price;
    public int score;
}
