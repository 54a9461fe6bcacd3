/*
 * Plain data holder for a gift order request: ids, shipping region, member, and goods lines with
 * count, SKU, attributes and unit.
 */
package com.fentenor.ec.main.my.gift;

import java.util.List;

public class MyGiftConfirmOrderParams {
    public long turntableId;
    public long activityId;
    public long addressId;
    public long shippingRegion;
    public String memberId;


    public List<Goods> goods;

    public static class Goods {
        public int num;
        public String skuCode;
        public String goodsAttr;
        public String unit;

    }


}
