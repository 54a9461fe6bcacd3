/*
 * Plain fields: a creation time, a source name and a flow amount.
 */
package com.fentenor.ec.main.my.order.bean;

public class EarningsDetailBean {
    public String createTime;
    public String sourceName;
    public double totalFlowAmount;
}
