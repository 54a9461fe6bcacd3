/*
 * Deposit order reply holding the order ID, price, pledge code and creation time.
 */
package com.fentenor.app.live.bean.rep;

public class RepDepositInfo {

    public String orderId;//	string
    public double orderPrice;
    public int pledgeCode;//	integer
    public String createTime;//订单创建时间

}
