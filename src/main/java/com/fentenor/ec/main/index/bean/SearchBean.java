/*
 * Search result page holding the matched goods, the keyword that was searched and the paging info.
 * Each GoodsItemListBean carries a price range, stock, monthly sales, media and its SKUs.
 * SkuListBean and PageBean are static nested siblings declared in SearchBean, not inside the goods
 * item.
 */
package com.fentenor.ec.main.index.bean;

import java.util.List;

public class SearchBean {

    /**
     * No list field in this file is initialized, so each stays null unless the parsed response
     * fills it.
     */
    public List<GoodsItemListBean> goodsItemList;
    public String searchKW;
    public PageBean page;

    public static class GoodsItemListBean {

        /**
         * Ids are longs, while goodsCode and the time fields stay as strings exactly as received.
         */
        public long id;
        public String defaultImage;
        public String createTime;
        public long brandId;
        public String afterSaleService;
        public double maxPrice;
        public String thumb;
        public long categoryId;
        public String categoryName;
        public String liveVideo;
        public String updateTime;
        public String goodsShortName;
        public String goodsCode;
        public double minPrice;
        public int stockAll;
        public String summary;
        public int goodsType;
        public double marketPrice;
        public long supplierId;
        public String startSaleTime;
        public String video;
        public String goodsName;
        public int monthSold;
        public String supplierName;
        public List<String> images;
        public List<SkuListBean> skuList;
    }

    /**
     * One SKU of a goods item, linked back to it by refGoodsId; usable is an int code, not a
     * boolean.
     */
    public static class SkuListBean {

        public double marketPrice;
        public long refGoodsId;
        public String skuName;
        public String skuCode;
        public int usable;
        public String skuPic;

    }

    /**
     * Holds the page size, current page, total count and page count as longs; searchCount is a
     * flag kept as received.
     */
    public static class PageBean {

        public long size;
        public boolean searchCount;
        public long total;
        public long current;
        public long pages;

    }
}
