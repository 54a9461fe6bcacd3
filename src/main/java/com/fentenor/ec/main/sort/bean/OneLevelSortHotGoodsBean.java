/*
 * Flat record for one hot goods item: its own SKU code, price, SKU count and picture.
 */
package com.fentenor.ec.main.sort.bean;

public class OneLevelSortHotGoodsBean {
    public long id;
    public long refGoodsId;
    public String skuCode;
    public String skuName;
    public String goodsCode;
    public String goodsShortName;
    public int refRecommendedTypeId;
    public String pic1;
    public double marketPrice;
    public double earning;
    public int skuNum;
    public int goodsType;
    public int isShowType;
    public String refDeliveryPlaceId;
    public String afterSaleService;
}
