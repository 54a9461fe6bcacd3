/*
 * Menu entry for the live push screen that pairs an int icon value with its label text, both fixed
 * at construction.
 */
package com.fentenor.app.live.bean;

public class LivePushMoreItem {

    private int itemIcon;
    private String itemText;

    public LivePushMoreItem(int itemIcon, String itemText) {
        this.itemIcon = itemIcon;
        this.itemText = itemText;
    }

    public int getItemIcon() {
        return itemIcon;
    }

    public String getItemText() {
        return itemText;
    }
}
