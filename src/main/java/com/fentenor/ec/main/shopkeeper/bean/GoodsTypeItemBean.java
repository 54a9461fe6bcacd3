/*
 * Holds a goods category with its id, name, image and icon.
 */
package com.fentenor.ec.main.shopkeeper.bean;

public class GoodsTypeItemBean {


    /**
     * categoryName : 滋补保健
     * id : 102030201
     */

    public String categoryName;
    public int id;
    public String img;
    public String icon;
}
