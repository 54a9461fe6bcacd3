/*
 * Declares an empty type; instances carry no data.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class LongPressEvent {
    //长按
}
