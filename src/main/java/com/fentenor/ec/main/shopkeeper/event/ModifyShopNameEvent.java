/*
 * Carries one shop name string in a public field set by the constructor.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class ModifyShopNameEvent {
    public String name;

    public ModifyShopNameEvent(String name) {
        this.name = name;
    }
}
