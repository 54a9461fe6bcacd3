/*
 * Prize entry for the right-hand list, with progress counts, price, swap limit and swap count.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryAllPrizesRightBean {

    public String id;
    public String name;
    public String imgUrl;
    public int initProgress;
    public int progress;
    public double price;
    public int maxSwap;
    public int swapNum;
    public String refGoodsId;
}
