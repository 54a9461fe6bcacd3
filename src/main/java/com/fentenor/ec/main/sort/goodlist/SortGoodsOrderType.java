package com.fentenor.ec.main.sort.goodlist;

/**
 * <p>描述：商品排序类型</p>
 */
public interface SortGoodsOrderType {
    /**
     * 综合排序
     */
    String SORT_SYNTHESIS = "synthesis";
    /**
     * 价格排序
     */
    String SORT_PRICE = "price";
    /**
     * 销量排序
     */
    String SORT_SALE = "sale";
    /**
     * 升序
     */
    String ORDER_UP = "up";
    /**
     * 降序
     */
    String ORDER_DOWN = "down";

    /**
     * 默认最低价格
     */
    String DEFAULT_MIN_PRICE = "0";
    /**
     * 默认最高价格
     */
    String DEFAULT_MAX_PRICE = "9999999";
}
