/*
 * Home category icon entry. appIconType selects how appIconValue is used when the icon jumps.
 */
package com.fentenor.ec.main.index.bean;

public class IndexCategoryBean {

    /**
     * 分类id
     */
    public String id;

    public String pic;

    public String name;

    public String remark;

    /**
     * 图标类型 1图片；2淘宝链接；3京东链接;4订阅号；5该分类集合商品
     */
    public int appIconType;

    /**
     * 图标跳转值
     */
    public String appIconValue;

}
