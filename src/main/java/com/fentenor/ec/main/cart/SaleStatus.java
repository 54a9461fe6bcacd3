/*
 * Integer sale-status codes; the cart adapter treats STATUS_2 as on sale.
 */
package com.fentenor.ec.main.cart;

public interface SaleStatus {
    int STATUS_0 = 0;
    int STATUS_1 = 1;
    int STATUS_2 = 2;
}
