/*
 * A single public url field, with no other fields or methods.
 */
package com.fentenor.core.bean;

/**
 * 图片上传结果
 */
public class ImgBean {
    public String url;
}
