package com.fentenor.ec.main.shopkeeper.bean;

/**
 * Holds an amount, a quantity and a unit price.
 */
public class PromoterBean {
    public double amount;
    public int quantity;
    public double price;
}
