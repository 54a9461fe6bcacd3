/*
 * Fields for an after-sale submission. Amounts, counts and ids are all Strings here, unlike the
 * doubles in AfterSaleItemBean.
 */
package com.fentenor.ec.main.my.aftersale.bean;

public class OrderSellDetailedBean {
    public String returnsAmount;
    public String memberPhone;
    public String returnsPic;

    public String refOrderId;
    public String refGoodsId;
    public String returnsNum;
    public String refSkuCode;
    public String memberName;
    public String returnsReasonDesc;
    public String memberAccount;
    public String refReturnsReasonId;
    public String refMemberId;
    public int type;

    public String realReturnsAmount;


}
