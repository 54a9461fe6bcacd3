/*
 * Prize owned by the user, with name, image, price, status and creation time.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryMyPrizesBean {

    public String createTime;
    public String prizeImgUrl;
    public int prizeStatus;
    public String prizeName;
    public double prizePrice;
    public String id;
}
