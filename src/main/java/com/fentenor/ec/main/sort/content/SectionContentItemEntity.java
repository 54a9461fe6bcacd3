/*
 * Plain holder filled through setters; until they are called, the id is 0 and the name and icon
 * address are null, so readers must allow for those.
 */
package com.fentenor.ec.main.sort.content;

/**
 * 分类内容页中一个三级分类格子：分类 id、名称和图标地址
 */
public class SectionContentItemEntity {

    private long mGoodsId = 0;
    private String mGoodsName = null;
    private String mGoodsThumb = null;

    public long getGoodsId() {
        return mGoodsId;
    }

    public void setGoodsId(long goodsId) {
        this.mGoodsId = goodsId;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public void setGoodsName(String goodsName) {
        this.mGoodsName = goodsName;
    }

    public String getGoodsThumb() {
        return mGoodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.mGoodsThumb = goodsThumb;
    }
}
