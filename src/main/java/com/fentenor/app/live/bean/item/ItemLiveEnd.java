package com.fentenor.app.live.bean.item;

/**
 * One statistic of the end-of-live summary: its caption and its value as shown.
 */
public class ItemLiveEnd {

    private String text;//统计项名称
    private String number;//统计值

    public ItemLiveEnd(String text, String number) {
        this.text = text;
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public String getNumber() {
        return number;
    }
}
