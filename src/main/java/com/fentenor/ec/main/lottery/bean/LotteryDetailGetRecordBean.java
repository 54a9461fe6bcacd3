/*
 * Record of a user obtaining a prize, with nickname, avatar, score code and prize image.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryDetailGetRecordBean {

    public String nickname;
    public String avatar;
    public String prizeScoreCode;
    public String createTime;
    public String id;
    public String prizeId;
    public String prizeImgUrl;
}
