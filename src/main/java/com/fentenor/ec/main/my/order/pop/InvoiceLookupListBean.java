/*
 * Holds one invoice header record as parsed from the header list response by InvoiceLookupPop; it
 * is Serializable, so it can travel in a Bundle or Intent extra.
 */
package com.fentenor.ec.main.my.order.pop;

import java.io.Serializable;

public class InvoiceLookupListBean implements Serializable {

    public String id;
    public String refMemberId;
    public String headerDesc;
    public String bankName;
    public String bankAccount;
    public String companyPhone;
    public String companyAddress;
    public String taxpayerCode;
    public String status;
    public String isDefault;
    public int isDeleted;
    public int invoiceType;
    public String createTime;
    public String updateTime;
    public String createUser;
    public String updateUser;
}
