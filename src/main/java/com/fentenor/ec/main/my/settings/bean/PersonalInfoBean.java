/*
 * Public-field profile data holder; sex is an int, and every other field is a string.
 */
package com.fentenor.ec.main.my.settings.bean;

public class PersonalInfoBean {
    public String id;
    public String headPortrait;
    public String shopName;
    public String nickName;
    public String birthday;
    public int sex;
    public String weixin;
}
