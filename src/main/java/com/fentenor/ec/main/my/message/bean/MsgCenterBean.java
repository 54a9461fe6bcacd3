/*
 * Public-field data holder: message text, send time, category and subcategory codes, and an unread
 * count.
 */
package com.fentenor.ec.main.my.message.bean;

public class MsgCenterBean  {

    public String sendTime;
    public String message;
    public int subCategory;
    public int category;
    public int unreadNum;
}
