/*
 * Home page background, pairing an image address with a color string.
 */
package com.fentenor.ec.main.index.bean;

public class HomeBackgroundBean {

    /**
     * 背景图片
     */
    public String pic;

    /**
     * 背景颜色
     */
    public String backgroundColor;

}
