package com.fentenor.ec.pay.bean;

/**
 * Body of an app-pay request (Alipay / WeChat Pay / wallet).
 */
public class PayParams {

    public String idempotentKey;
    public String body;
    public String orderId;
    public int payInfoType;
    public int payOrderType;
    public String refMemberId;
    public String receivingAccount;
    public String subject;
    /**
     * 1 when the wallet pays part and a third party the rest.
     */
    public int isMixPay;
    public String totalAmount;
}
