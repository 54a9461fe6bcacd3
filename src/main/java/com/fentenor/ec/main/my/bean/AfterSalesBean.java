/*
 * Request fields for applying for after-sale service, including refund account details; counts and
 * fees are held as Strings.
 */
package com.fentenor.ec.main.my.bean;

public class AfterSalesBean {
    public String refOrderDetailId;
    public String memberAccount;
    public int type;
    public String refReturnsReasonId;
    public String returnsNum;
    public String returnsLogisticsFee;
    public int accountType;
    public String openBankCard;
    public String memberPhone;
    public String accountName;
    public String accountNo;
    public String returnsPic;
    public String returnsReasonDesc;
    public String exchangeAddress;

}
