/*
 * Goods record with names, pictures, income ranges and sales count, plus its SKU list. Each SKU
 * entry gives price, owning goods id and skuCode.
 */
package com.fentenor.ec.main.sort.bean;

import java.util.List;

public class GoodsBean {

    public String afterSaleService;
    public String goodsCode;
    public String goodsName;
    public String goodsShortName;
    public int goodsType;
    public long id;
    public int monthSold;
    public String pic1;
    public String pic2;
    public String pic3;
    public String pic4;
    public String pic5;
    public String refDeliveryPlaceId;
    public String serverMaxIncome;
    public String serverMinIncome;
    public String shopkeeperMaxIncome;
    public String shopkeeperMinIncome;
    public String thumb;
    public String video;
    public List<ListGoodsSkuDetailVOBean> listGoodsSkuDetailVO;

    /**
     * One SKU of the goods; refGoodsId points back to the parent goods id.
     */
    public static class ListGoodsSkuDetailVOBean {
        public double marketPrice;
        public long refGoodsId;
        public String skuCode;
    }
}
