package com.fentenor.ec.main.my.wallet.bean;

import java.io.Serializable;

/**
 * One bound bank card in the card list ({@code /blade-member/api/memberbankcard/list}). It is handed to the delete page
 * through a Bundle, so it is Serializable.
 */
public class BankListItem implements Serializable {

    public String id;
    public String bankName;
    public String cardNumber;
    public String bankIcon;
    public String bankBackgroundUrl;
    /**
     * 1 for the default card.
     */
    public int isDefault;
}
