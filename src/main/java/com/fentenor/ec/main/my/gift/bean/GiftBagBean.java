/*
 * Plain data holder with public mutable fields: member, reward record and activity identifiers, a
 * logistics fee as a double, and a list of goods lines, each giving SKU code, quantity, price,
 * unit and spec.
 */
package com.fentenor.ec.main.my.gift.bean;

import java.util.List;

public class GiftBagBean {
    //用户id,
    public String memberId;
    //领奖记录id
    public String recordId;
    //物流费,
    public double logisticsFee;
    //商品信息
    public List<GoodsBean> goods;
    public String activityId;

    public static class GoodsBean {
        //skuId,
        public String skuCode;
        //数量
        public int num;
        //金额
        public double price;
        //单位
        public String unit;
        //规格
        public String goodsAttr;
    }
}
