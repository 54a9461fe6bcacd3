/*
 * Holds one carousel ad slot: its id, title, rotation flag, jump type, external URL and jump
 * value.
 */
package com.fentenor.ec.main.index.bean;

public class AdvertisingBean {

    /**
     * 轮播图广告位id
     */
    public String id;

    public String frameTitle;//广告名称

    public int frameFrequ;//0表示不轮播

    /**
     * 广告位类型 1广告位详情；2活动页；3商品详情
     */
    public int frameType;

    /**
     * 跳转外部链接路径
     */
    public String frameUrl;

    /**
     * 页面跳转对应的值
     */
    public String frameValue;

}
