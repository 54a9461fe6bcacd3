package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds one goods item for materials: ids, prices, name, code, after-sale type, picture and
 * profit.
 */
public class NaterialGoodsBean {

    public String id;
    public String goodsId;
    public double price;   //价格
    public String goodsName; //名称
    public String goodsCode;  //编号
    public String afterSaleService;    //售后服务0:不可退货，1:7天无理由，2:15天无理由
    /**
     * Held as a String, unlike the double price fields.
     */
    public String minPrice;   //最低利润
    public String pic1;
    public double showPrice; //展示销售价格
    public double profit;  //利润
}
