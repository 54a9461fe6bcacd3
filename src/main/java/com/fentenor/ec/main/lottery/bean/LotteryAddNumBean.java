/*
 * Plain data holder for a goods item with its remaining quantity.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryAddNumBean {
    public String id;
    public String name;
    public String imgUrl;
    public double price;
    public int remainNum;   // 商品剩余数量
}
