package com.fentenor.ec.main.my.order.pop;

public class ApplyforInvoiceJsonBean {

    public String id;
    public String refMemberId;//用户ID
    public String refOrderId;//订单ID
    /**
     * -1 marks "not chosen yet", so it is never mistaken for type 1 or 2.
     */
    public int invoiceType = -1;//1增值税普通发票 2增值税专用发票
    public int invoiceStyle;//1 纸质 2 电子
    public String taxpayerCode;//纳税人识别码
    public String phone;//电话
    public String email;//邮箱
    public String address;
    public String receiveArea;//地区
    public String receiver;//用户名字
    public String companyAddress;//公司地址
    public String companyPhone;//公司电话
    public String bankName;//银行
    public String bankAccount;//银行账号
    public String contents;//备注
    public String amount;//金额
    /**
     * Holds the numeric header category, stored as text.
     */
    public String headerDesc;//1 个人和个体工商户 2企业 3.事业单位 4.行政机关 5.社会团体
}
