package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds material query fields; isDisplay starts at 1, the two ids are null until set.
 */
public class MaterialRequestJson {
    public int isDisplay = 1;
    public String refAllCategoryId;
    public String isRecommend;

}
