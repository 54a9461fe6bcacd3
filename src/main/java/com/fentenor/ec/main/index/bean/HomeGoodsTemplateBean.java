/*
 * Goods card for a multi-type list. getItemType returns the stored itemType field, so the adapter
 * can pick a layout for each entry.
 */
package com.fentenor.ec.main.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeGoodsTemplateBean implements MultiItemEntity {

    public long refGoodsId;
    public String pic1;
    public String recommendedTitle;
    public String goodsName;
    public double showPrice;
    public double marketPrice;

    public int itemType;


    @Override
    public int getItemType() {
        return itemType;
    }

}
