/*
 * A shopkeeper application's status with its rejection message and registered identity details.
 */
package com.fentenor.ec.main.my.bean;

public class ShopkeeperStatusBean {

    public int status;
    public String rejectMsg;
    public String shopName;
    public int idCardType;
    public String refMemberId;
    public String corporation;
    public String idCard;

}
