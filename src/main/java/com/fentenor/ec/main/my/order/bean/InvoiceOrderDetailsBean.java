package com.fentenor.ec.main.my.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：普通发票订单详情</p>
 */
public class InvoiceOrderDetailsBean implements Serializable {

    /**
     * The id is a String while refInvoiceId in each image entry is a long, so matching them needs
     * a conversion.
     */
    public String id;
    //发票抬头描述
    public String headerDesc;
    //开票金额
    public double amount;
    //纳税人代码
    public String taxpayerCode;
    //公司地址
    public String companyAddress;
    //电话
    public String companyPhone;
    //开户行
    public String bankName;
    //账号
    public String bankAccount;
    //状态：0未整改，1已整改，2-未通过（申请开票用来区分电子发票2和普通纸质发票 0）
    public int invoiceStyle;
    //发票类型(字典表)
    public int invoiceType;
    //是否是一般纳税人
    public int isTaxpayers;
    //收票人邮箱
    public String email;
    //收票人
    public String receiver;
    //收票人电话
    public String phone;
    //关联订单id
    public String refOrderId;
    //关联商城用户id
    public String refMemberId;
    //备注，物业意见
    public String remark;
    //收票地区
    public String receiveArea;
    //详细地址
    public String address;
    //订单状态
    public int status;
    //是否邮寄：0-否，1-是
    public int isSend;
    //快递单号
    public String shipCode;
    //创建时间
    public String createTime;
    //更新时间
    public String updateTime;
    //创建人
    public String createUser;
    //更新人
    public String updateUser;
    //删除标志
    public int isDeleted;
    //发票项目信息
    public String contents;

    //发票图片
    public List<InvoiceUploadUrlsBean> invoiceUploadUrls;

    public String expressCode;

    public String expressName;
    /**
     * Must stay Serializable: serializing the outer bean also writes every element of
     * invoiceUploadUrls.
     */
    public static class InvoiceUploadUrlsBean implements Serializable {
        //主键id
        public String id;
        //发票图片
        public String einvoiceUrl;
        //创建时间
        public String createTime;
        //更新时间
        public String updateTime;
        //创建用户
        public String createUser;
        //更新用户
        public String updateUser;
        //发票ID
        public long refInvoiceId;
        //删除标志
        public String isDeleted;
        //状态：0-未使用 1-使用
        public String status;
    }
}
