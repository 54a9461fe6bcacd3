/*
 * Carries one type string in a public field, set by the constructor.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class RefreshIdCardTypeEvent {
    public String type;
    public RefreshIdCardTypeEvent(String type) {
        this.type = type;
    }
}
