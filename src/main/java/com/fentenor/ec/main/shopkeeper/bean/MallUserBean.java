package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds a mall user's member id, phone and type, plus a flag that starts false.
 */
public class MallUserBean {
    public boolean boo = false;
    public String refMemberId;
    public String phone;
    public int type;  //// 1 老版用户 新版用户
}
