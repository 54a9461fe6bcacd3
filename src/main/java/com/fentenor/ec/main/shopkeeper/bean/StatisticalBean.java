package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds three counts: num, forSaleNum and saleNum.
 */
public class StatisticalBean {
    public int num;
    public int forSaleNum;
    public int saleNum;
}
