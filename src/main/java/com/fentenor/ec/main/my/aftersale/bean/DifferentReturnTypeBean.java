/*
 * Pairs an id with display text for one selectable row in a list.
 */
package com.fentenor.ec.main.my.aftersale.bean;

public class DifferentReturnTypeBean {
    public DifferentReturnTypeBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String id;
    public String type;
}
