/*
 * Data holder for an order request: a list of goods lines plus member, reward record, activity,
 * address and token fields, and numeric codes for activity type, order source and shipping region.
 */
package com.fentenor.ec.main.my.gift.bean;

import java.util.List;

public class PayOrderJsonBean {
    //商品信息
    public List<GoodsBean> goods;

    //用户id,
    public String memberId;
    //领奖记录id
    public String recordId;
    public String activityId;
    //地址id
    public long addressId;
    public String token;
    //活动类型
    public int activityType;
    //订单来源
    public int orderSourceType;
    //运费模板，默认为0
    public long shippingRegion;

    /**
     * Has the same fields as GiftBagBean.GoodsBean but is a separate type, so a list of one cannot
     * be assigned to the other without copying each line.
     */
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
