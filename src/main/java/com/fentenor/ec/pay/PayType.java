package com.fentenor.ec.pay;

public enum  PayType {
    /**
     * Payment channels: balance, WeChat Pay, Alipay and UnionPay.
     */
    YEPAY,//余额支付
    WXPAY,//微信支付
    ALIPAY,//支付宝支付
    UNION_PAY //银联支付
}
