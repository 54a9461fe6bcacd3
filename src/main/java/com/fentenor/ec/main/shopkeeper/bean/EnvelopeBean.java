/*
 * Holds a red-envelope claim summary: member and envelope ids, status, claimed counts, remark and
 * shop name.
 */
package com.fentenor.ec.main.shopkeeper.bean;

/**
 * 红包领取详情实体
 */
public class EnvelopeBean {
    public String refMemberId;
    public String memberInviteCode;
    public int status;
    public int quantity;  //总领取数量
    public int coinQuantity;  //总领取红包数量
    public String remark;
    public String refRedEnvelopeId;
    public String shopName;
}
