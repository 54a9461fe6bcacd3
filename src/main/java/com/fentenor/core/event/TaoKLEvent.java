/*
 * Carries the goods id, activity id and SKU code given at construction, in public fields that can
 * be written later.
 */
package com.fentenor.core.event;

//淘口令：打开对应商品详情
public class TaoKLEvent {
    public long goodsId;
    public String activityId;
    public String skuCode;

    public TaoKLEvent(long goodsId, String activityId, String skuCode) {
        this.goodsId = goodsId;
        this.activityId = activityId;
        this.skuCode = skuCode;
    }
}
