/*
 * Wallet balances plus a nullable flag read through isMandatoryUsageBalance.
 */
package com.fentenor.ec.main.my.order.bean;

public class MyWalletBean {
    //账户总资产
    public double amount;
    //可提现金额
    public double incomeAmount;
    //冻结金额
    public double frozenAmount;
    //是否只能电子券下单 （1 是 否 0）
    public Integer isMandatoryUsage;


    /**
     * Null or 0 gives false; any other value, such as 1, gives true.
     */
    public boolean isMandatoryUsageBalance(){
        return isMandatoryUsage != null && isMandatoryUsage != 0;
    }
}
