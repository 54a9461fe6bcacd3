package com.fentenor.ec.main.index.bean;

/**
 * One configured home-page goods module. The colour fields stay strings as received, and sort
 * orders modules against each other.
 */
public class HomeConfigBean {

    /**
     * 主键ID
     */
    public String appHomeTemplateGoodsId;

    /**
     * 名称
     */
    public String name;

    /**
     * 首页配置商品ID
     */
    public String appHomeConfigGoodsValue;

    /**
     * 首页配置商品名称
     */
    public String appHomeConfigGoodsName;

    /**
     * 模块背景图地址
     */
    public String moduleBackgroundPic;

    /**
     * 商品背景图
     */
    public String goodsBackgroundPic;

    /**
     * 价格背景色
     */
    public String priceBackgroundColor;

    /**
     * 价格文字颜色
     */
    public String textColor;

    /**
     * 首页配置商品类型  0:单品 1：分类 2
     */
    public int appHomeConfigGoodsType;

    /**
     * 关联类型ID
     */
    public int refTypeId;

    /**
     * 排序
     */
    public int sort;

    /**
     * 1 横向  2：纵向
     */
    public int listType;

    /**
     * 是否活动商品 0 默认否  1：是
     */
    public int isActivity;

    public boolean viewMore;
}
