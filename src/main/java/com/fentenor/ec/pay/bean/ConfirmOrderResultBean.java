package com.fentenor.ec.pay.bean;

import java.io.Serializable;

/**
 * Result of an order confirm: the order to pay and its amount. It is handed to the payment page
 * through a Bundle, so it is Serializable.
 */
public class ConfirmOrderResultBean implements Serializable {

    public String orderId;
    public double payAmount;
    public int payInfoType;
    public int scoreSum;

    public ConfirmOrderResultBean() {
    }

    public ConfirmOrderResultBean(String orderId, double payAmount, int payInfoType) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.payInfoType = payInfoType;
    }
}
