package com.fentenor.ec.main.my.aftersale;

/**
 * Return kinds as integer codes. The trailing comment names each one.
 */
public interface ReturnType {

    int RETURN_MONEY = 1;//仅退款
    int RETURN_MONEY_GOODS = 2;//退货退款
    int EXCHANGE_GOODS = 3;//换货
    int RETURN_FREIGHT = 4;//漏发补发退运费
    int RETURN_MAINTENANCE = 5;//维修
}
