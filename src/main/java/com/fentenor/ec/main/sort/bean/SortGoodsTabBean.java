/*
 * Category tab entry holding id, display name and icon.
 */
package com.fentenor.ec.main.sort.bean;

public class SortGoodsTabBean {

    public long id;
    public String categoryName;
    public String icon;

    public SortGoodsTabBean() {
    }

    public SortGoodsTabBean(long id, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
    }
}
