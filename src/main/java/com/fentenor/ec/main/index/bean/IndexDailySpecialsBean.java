package com.fentenor.ec.main.index.bean;

/**
 * 首页-每日特惠
 */
public class IndexDailySpecialsBean {
    public long refActivityId;
    //商品名称
    public String goodsShortName;
    //活动图片
    public String activityPicture;
    // 活动价格
    public double activityPrice;
    //已售数量
    public int saledNum;
    //总库存
    public int totalInventory;
    //商品id
    public long refGoodsId;
    //规格编码
    public String refSkuCode;
    //活动图片1
    public String activityPic1;
    //活动图片2
    public String activityPic2;
    //活动促销文案
    public String promContent;

    public double showPrice;

}
