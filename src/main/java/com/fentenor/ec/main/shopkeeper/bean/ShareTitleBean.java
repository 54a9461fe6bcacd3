package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds a share title with its content text.
 */
public class ShareTitleBean {
    public String title;
    public String content;
}
