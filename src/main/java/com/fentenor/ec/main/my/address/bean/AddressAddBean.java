/*
 * Plain data holder for one address record: consignee, phone, street text, integer region codes,
 * default and deletion flags, ordering, tenant and audit fields. It has no behaviour.
 */
package com.fentenor.ec.main.my.address.bean;

public class AddressAddBean {
    public int city;
    public String address;
    public String createTime;
    public int id;
    public int isDeleted;
    public int sequence;
    public String updateUser;
    public int country;
    public int isDefault;
    public String createUser;
    public int province;
    public String updateTime;
    public String tenantCode;
    public int districtAndCounty;
    public String consignee;
    public String refMemberId;
    public String phone;
}
