/*
 * Public-field holder with a red envelope id, a remark and a creation time.
 */
package com.fentenor.ec.main.my.message.bean;

public class UnclaimedRedEnvelopeBean {

    public String createTime;//红包领取时间（只有已领取才有这个字段，没有领取不显示）
    public String refRedEnvelopeId;
    public String remark;

}
