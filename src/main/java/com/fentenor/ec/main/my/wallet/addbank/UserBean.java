package com.fentenor.ec.main.my.wallet.addbank;

import java.io.Serializable;

/**
 * The card holder and card entered while adding a bank card, handed from {@link AddBankCardOneFragment} to
 * {@link ValidationPhoneFragment} through a Bundle (so Serializable). mTag says where the flow started:
 * 1 the bank card list, 2 the withdraw page.
 */
public class UserBean implements Serializable {

    public int mTag;
    public String fullName;
    public String idCard;
    public String cardNumber;
    public String bankName;
    public String bankIcon;
    public String bankBackgroundUrl;
}
