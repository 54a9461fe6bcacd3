package com.fentenor.ec.main.shopkeeper.bean;

public class TheShopOwnerBean {
    /**
     * headPortrait : a3
     * amount : 10
     * fullName : a3
     * company : a3
     * memberInviteCode : b2
     * incomeAmount : 0.0000
     * frozenAmount : 0.0000
     * shopName : a3
     */

    public String headPortrait;
    public double amount;
    public String fullName;
    public String company;
    public String memberInviteCode;
    /**
     * incomeAmount and frozenAmount are doubles, so a sample value like 0.0000 becomes 0.0.
     */
    public double incomeAmount;
    public double frozenAmount;
    public String shopName;
}
