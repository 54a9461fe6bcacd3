/*
 * Carries a single int position in a public field, set at construction.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class DeleteItemEvent {
    public int position;
    public DeleteItemEvent(int position){
        this.position = position;
    }

}
