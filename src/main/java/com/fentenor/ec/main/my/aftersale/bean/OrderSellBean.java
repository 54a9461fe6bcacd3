/*
 * A serializable snapshot of one ordered item for an after-sale request, with prices and ids kept
 * as text.
 */
package com.fentenor.ec.main.my.aftersale.bean;

import java.io.Serializable;

public class OrderSellBean implements Serializable {

    public String id;
    public String returnsNo;
    public String refOrderId;
    public String refGoodsId;
    public String refSkuCode;
    public String memberName;
    public String refMemberId;
    public String memberPhone;
    public String skuPrice;
    public int isReturnEvaluate;


    public String goodsName;
    public int skuNum;
    public String skuPic;
    /**
     * The value 4 makes AfterSaleApplyDetailPop list protocol refund types instead of return
     * reasons.
     */
    public int returnType;
    public String tv_number;
    public String receiverPhone;
    public int isEvaluate;

}
