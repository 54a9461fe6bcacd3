/*
 * A selectable option with a display name, a selected flag and an int tag, all set through the
 * constructor.
 */
package com.fentenor.ec.main.my.order.bean;

public class InvoiceTpyeBean {
    public InvoiceTpyeBean(String invoiceName, boolean selected,int tag) {
        this.invoiceName = invoiceName;
        this.selected = selected;
        this.tag= tag;
    }

    public String invoiceName;
    public boolean selected;
    public int tag; //0代表公司，1代表个人
}
