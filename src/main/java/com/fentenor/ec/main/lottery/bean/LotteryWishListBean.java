/*
 * Wish-list row data. LotteryWishListAdapter reads prizeProgress as the remaining count, and
 * writes swapNum and both selection flags.
 */
package com.fentenor.ec.main.lottery.bean;

/**
 * 幸运中心++心愿列表
 */
public class LotteryWishListBean {

    public long id;
    public long prizeId;
    public String prizeName;
    public String prizeImgUrl;
    public double prizePrice;
    public int prizeProgress;
    public int swapNum;

    public boolean isSelected;  // 控制底部全选动作
    public boolean isEditSelected;  // 控制底部编辑动作
}
