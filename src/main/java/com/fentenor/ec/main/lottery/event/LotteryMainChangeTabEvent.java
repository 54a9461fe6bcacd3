/*
 * Event object that carries one int index to its receivers.
 */
package com.fentenor.ec.main.lottery.event;

public class LotteryMainChangeTabEvent {
    public int index;

    public LotteryMainChangeTabEvent(int index) {
        this.index = index;
    }
}
