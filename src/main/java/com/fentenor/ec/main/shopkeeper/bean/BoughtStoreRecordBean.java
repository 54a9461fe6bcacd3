/*
 * Holds one bought-shop record: its pay time, amount and quantity.
 */
package com.fentenor.ec.main.shopkeeper.bean;

/**
 * 已购店铺记录
 */
public class BoughtStoreRecordBean {
    public String payTime;
    public double amount;
    public int quantity;
}
