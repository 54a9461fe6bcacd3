/*
 * Record of obtained goods, with name, image, score, quantity and creation time.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryGetRecordBean {

    public long id;
    public String goodsName;
    public String goodsImgUrl;
    public int goodsScore;
    public int goodsNum;
    public String createTime;
}
