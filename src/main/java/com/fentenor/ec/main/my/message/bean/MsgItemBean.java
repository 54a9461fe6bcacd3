/*
 * Public-field data holder for one message item: message, sender and receiver ids and names,
 * title, content, level, release time, category codes, an isRead flag, and notice and business
 * ids.
 */
package com.fentenor.ec.main.my.message.bean;

public class MsgItemBean  {

    public String recId;
    public String sendId;
    public String content;
    public String title;
    public int msgLevel;
    public String releaseTime;
    public String id;
    public String recName;
    public int category;
    public int subCategory;
    public int isRead;
    public String sendName;
    public String noticeValId;
    public String businessId;
}
