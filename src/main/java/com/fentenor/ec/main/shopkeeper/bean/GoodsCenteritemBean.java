/*
 * Holds one goods item for a listing: ids, sales count, name, code, market price, shopkeeper
 * income range and rate, after-sale type and main picture.
 */
package com.fentenor.ec.main.shopkeeper.bean;

public class GoodsCenteritemBean {
    /**
     * id : 19B7BB624A740001
     * sequence : 2
     * sold : 9249
     * goodsCode : AG060314
     * marketPrice : 888.0
     * shopkeeperMinIncome : 0.0
     * shopkeeperMaxIncome : 0.0
     * shopkeeperIncomeRate : 0.0
     * afterSaleService : 2
     * pic1 : /data/files/20190724/item/1563935792630pi7.m2.jpeg
     */

    public long id;
    public int sequence;
    public int sold;
    public String goodsName;
    public String goodsCode;
    public double marketPrice;
    public double shopkeeperMinIncome;
    public double shopkeeperMaxIncome;
    public double shopkeeperIncomeRate;
    /**
     * Held as a String, although the sample above shows a number.
     */
    public String afterSaleService;
    public String pic1;
    public String goodsShortName;
}
