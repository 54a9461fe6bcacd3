/*
 * A Serializable address record, so it can travel in an Intent or Bundle. It holds region ids as
 * longs alongside the readable province, city and district names, plus identity-card fields.
 */
package com.fentenor.ec.main.my.address.bean;

import java.io.Serializable;

public class AddressItemBean implements Serializable {
    public long id;
    public String tenantCode;
    public String createTime;
    public int isDeleted;
    public String updateUser;
    public String updateTime;
    public String createUser;
    public int isDefault;
    public int sequence;
    public long refRegionIdRegion;//区县id
    public long refRegionIdCity;
    public long refRegionIdProvince;
    public String refMemberId;
    public String provinceName;
    public String cityName;
    public String regionName;
    public String address;
    public String consignee;
    public String phone;
    public String idCard;
    public String idPositive;
    public String idNegative;
}
