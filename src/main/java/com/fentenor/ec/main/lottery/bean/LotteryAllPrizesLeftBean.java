/*
 * Prize category entry; isChecked marks the category selected in the left list.
 */
package com.fentenor.ec.main.lottery.bean;

public class LotteryAllPrizesLeftBean {

    public long id;
    public String name;

    public boolean isChecked;
}
