package com.fentenor.ec.main.my.wallet.bean;

import java.io.Serializable;

/**
 * 是否设置了支付密码/提现密码: 1 设置了, 0 未设置. Passed between the wallet screens in a Bundle,
 * so it is Serializable.
 */
public class ISPayBean implements Serializable {
    //支付密码 1设置了 0未设置
    public int paymentPassword;
    //提现密码 1设置了 0未设置
    public int withdrawalPassword;
}
