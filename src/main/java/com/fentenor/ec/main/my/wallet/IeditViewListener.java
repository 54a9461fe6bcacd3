/*
 * Declares one callback that takes an int visibility value for a menu item.
 */
package com.fentenor.ec.main.my.wallet;

public interface IeditViewListener {
    void setMenuItem(int visibility);
}
