/*
 * One coupon a member holds. Discount and cut price are doubles, while the threshold amount is
 * text, and canUse is a flag computed elsewhere.
 */
package com.fentenor.ec.main.my.bean;

public class CouponBean {

    public String id;
    public String refCouponId;
    public String refMemberId;
    public String couponTitle;
    public String effectiveStartTime;
    public String effectiveEndTime;
    public String receiveTime;
    public int couponType;
    public String writeOffType;
    public String writeOffLabel;
    public String deductionType;
    public String amountFull;
    public double discount;
    public double cutPrice;
    public int status;
    public String receiveMarking;
    public String quotaDescribe;
    public boolean canUse;
    public String couponNum;

}
