/*
 * Holds one phone string in a public mutable field, set by the constructor.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class ChooseMallUserUncheckChildEvent {

    public String phone;

    public ChooseMallUserUncheckChildEvent(String phone) {
        this.phone = phone;
    }
}
