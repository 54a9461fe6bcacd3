/*
 * One recommendation group holds its id, name and description, plus the goods listed under it as
 * nested RecommendedGoodsListBean entries.
 */
package com.fentenor.ec.main.index.bean;

import java.util.List;

public class IndexRecommedTypeRelayBean {

    /**
     * 列表主键
     */
    public long refRecommendedTypeId;

    /**
     * 推荐类型名称
     */
    public String recommendedName;

    /**
     * 推荐类型描述
     */
    public String typeDescription;

    /**
     * Not initialized here, so this list stays null unless the parsed data sets it.
     */
    public List<RecommendedGoodsListBean> recommendedGoodsList;


    /**
     * Static nested, so instances can be created without an enclosing group instance.
     */
    public static class RecommendedGoodsListBean {
        /**
         * 推荐商品ID
         */
        public long refGoodsId;
        /**
         * 图片1地址
         */
        public String pic1;
        /**
         * 推荐标题
         */
        public String recommendedTitle;
        /**
         * 简短名称
         */
        public String goodsName;

        public double showPrice;

        public double marketPrice;
    }
}
