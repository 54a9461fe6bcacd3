/*
 * Callback that reports a chosen name together with its position.
 */
package com.fentenor.ec.main.shopkeeper.listener;

public interface IBoughtSelectStoreListener {

    void select(String name, int position);

}
