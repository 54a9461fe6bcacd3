/*
 * Immutable pair of an image resource int and the hint text shown beneath it, both set once in the
 * constructor.
 */
package com.fentenor.app.live.bean.item;

public class ItemShareEnd {

    private int resource;//图片资源参数
    private String text;//图片下面的提示文字

    public ItemShareEnd(int resource, String text) {
        this.resource = resource;
        this.text = text;
    }

    public int getResource() {
        return resource;
    }

    public String getText() {
        return text;
    }

}
