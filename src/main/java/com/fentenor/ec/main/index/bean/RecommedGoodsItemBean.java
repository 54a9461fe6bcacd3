/*
 * Flat record for one recommendation feed entry. It mixes goods fields (ids, shop, brand, price,
 * sold count, marketPrice) with advertising fields (icon, image, category, name, URL). The
 * dataType, isAdvertisingType and goodsType codes are carried as received and not interpreted
 * here.
 */
package com.fentenor.ec.main.index.bean;

public class RecommedGoodsItemBean {

    /**
     * 文章id
     */
    public String id;

    public long refGoodsId;
    /**
     * 推荐分类id
     */
    public long refRecommendedTypeId;
    /**
     * 分享券商品id
     */
    public String goodsCode;
    /**
     * 分享券名称
     * */
    public String summary;
    //店铺ID
    public long refMemberId;
    public String pic1;
    public String afterSaleService;
    public String goodsShortName;
    //品牌ID
    public String brandId;
    public String brandName;
    public String refSkuCode;
    public String refDeliveryPlaceId;

    /**
     * Prices are doubles, so values read from JSON can carry binary rounding and need formatting
     * before display.
     */
    public double price;//默认规格零售价格
    public int skuNum;//商品已售数量

    public String createTime;//创建时间

    /**
     * Despite its comment, the field is a plain string that is stored as received and never parsed
     * here.
     */
    public String adGoodsJson;//广告商品名称
    public int dataType;

    public String adIcon;//广告商品图标
    public String advertisingCategoryId;//广告商品对象_一级分类

    public String advertisingCategoryName;
    public int advertisingCategoryLevel;//广告商品对象_一级分类级别

    public String advertisingGoods;//广告商品名字

    public String advertisingGoodsShortName;

    public String advertisingImg;//广告图片地址

    public String advertisingName;
    public String advertisingUrl;

    public int isAdvertisingType;
    public int goodsType;

    public double marketPrice;

    public String imageUrl;

}
