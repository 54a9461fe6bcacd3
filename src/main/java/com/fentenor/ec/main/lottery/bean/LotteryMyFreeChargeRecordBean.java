/*
 * Free-charge record that joins a prize record with the prize's name, image, price, progress
 * counters, swap limit, current status, swap count and the user's nickname.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryMyFreeChargeRecordBean {

    public String id;
    public String userId;
    public String prizeId;
    public String prizeRecordCreateTime;
    public String prizeName;
    public String prizeImgUrl;
    public double prizePrice;
    public int prizeInitProgress;
    public int prizeProgress;
    public int prizeMaxSwap;
    public int prizeStatus; // 奖品当前状态
    public int swapNum;
    public String nickname;
}
