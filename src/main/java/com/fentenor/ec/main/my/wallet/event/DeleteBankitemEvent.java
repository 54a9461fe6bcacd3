package com.fentenor.ec.main.my.wallet.event;

/**
 * A bank card was deleted; position is its row in the card list.
 */
public class DeleteBankitemEvent {

    public int position;

    public DeleteBankitemEvent(int position) {
        this.position = position;
    }
}
