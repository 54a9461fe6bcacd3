package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds a shop's code, name, number and open time, all as strings.
 */
public class StoreWsingBean  {
    public String shopCode;
    public String shopName;
    public String shopNo;
    public String openTime;
}
