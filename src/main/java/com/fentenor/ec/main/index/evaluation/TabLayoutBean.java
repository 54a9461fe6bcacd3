/*
 * One filter tab: its label and whether it is the selected one.
 */
package com.fentenor.ec.main.index.evaluation;

public class TabLayoutBean {


    public boolean boo;
    public String name;

    public TabLayoutBean(boolean boo, String name) {
        this.boo = boo;
        this.name = name;
    }
}
