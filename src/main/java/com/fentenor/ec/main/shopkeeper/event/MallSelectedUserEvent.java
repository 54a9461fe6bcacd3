/*
 * Carries two public int counts, selected and uncheck, both set by the constructor.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class MallSelectedUserEvent {
    public int selected;
    public int uncheck;
    public MallSelectedUserEvent(int selected, int uncheck){
        this.selected = selected;
        this.uncheck = uncheck;
    }
}
