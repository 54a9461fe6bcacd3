/*
 * Serializable data holder for one prize record: its identifiers, its create, update and deadline
 * times kept as strings, its name and image URL, and two int codes for pickup status and prize
 * type.
 */
package com.fentenor.ec.main.my.gift.bean;

import java.io.Serializable;

public class MyGiftBeanNewBean implements Serializable {
    /**
     * 主键id
     */
    public String id;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 任务id
     */
    public String refGoodsId;
    public String orderId;
    /**
     * 奖品名称
     */
    public String prizeName;
    /**
     * 奖品图片
     */
    public String prizeImgUrl;
    /**
     * 截止日期,提货结束日期
     */
    public String deadline;
    /**
     * 抽奖状态(1未提货 2已提货）
     */
    public int prizeStatus;
    /**
     * 类型(1积分红包 2红包)
     */
    public int prizeType;
}
