package com.fentenor.ec.pay.bean;

/**
 * Body of a gift-coin payment ({@code /blade-pay/api/payaccount/doCoinPay}). The type fields are strings here, unlike
 * {@link PayParams}, because the caller fills them as strings.
 */
public class ConfirmOrderCoinPayParams {

    public String idempotentKey;
    public String orderId;
    public String payInfoType;
    public String payOrderType;
    public String refMemberId;
    public String subject;
    public String totalAmount;
    public String payOrderNo;
    public String receivingAccount;
}
