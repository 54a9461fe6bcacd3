package com.fentenor.ec.pay.bean;

/**
 * 修改收货地址的身份证信息 (cross-border orders): posted as JSON, then handed to the order screen in
 * IdentityInfoUpdateEvent.
 */
public class IdentityInfoParams {
    //收货地址ID
    public long id;
    //真实姓名
    public String consignee;
    //身份证号
    public String idCard;
    //身份证正面图片地址
    public String idPositive;
    //身份证反面图片地址
    public String idNegative;
}
