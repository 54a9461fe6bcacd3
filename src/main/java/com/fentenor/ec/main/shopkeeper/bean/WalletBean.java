package com.fentenor.ec.main.shopkeeper.bean;

public class WalletBean {
    /**
     * amount : 1
     * frozenAmount : 1
     * serviceIncome : 1
     * shopIncome : 1
     * totalIncome : 3
     */

    public double amount;      //用户钱包金额   可能使用的钱
    public double frozenAmount;//冻结金额   已被提现
    public double serviceIncome;//服务商收益  真实收益
    public double shopIncome;     //店主收益   真实收益
    public double totalIncome;      //总收益  真实总收益

    /**
     * Prints the five amounts only, as doubles, e.g. amount=1.0, frozenAmount=1.0.
     */
    @Override
    public String toString() {
        return "WalletBean{" +
                "amount=" + amount +
                ", frozenAmount=" + frozenAmount +
                ", serviceIncome=" + serviceIncome +
                ", shopIncome=" + shopIncome +
                ", totalIncome=" + totalIncome +
                '}';
    }
}
