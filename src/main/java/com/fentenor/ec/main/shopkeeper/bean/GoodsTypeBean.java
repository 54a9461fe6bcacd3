package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds a goods category id with its display name.
 */
public class GoodsTypeBean {
    public int id;
    public String categoryName;
}
