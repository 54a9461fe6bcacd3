/*
 * Single-method callback interface; implementers run refresh() when notified.
 */
package com.fentenor.ec.main.my.order;

public interface InvoiceTypeListener {

    void refresh();
}
