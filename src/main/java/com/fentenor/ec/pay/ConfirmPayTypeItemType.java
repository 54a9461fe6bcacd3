/*
 * View-type codes for the payment-type list; ConfirmPayTypeAdapter registers and binds only
 * CONTENT.
 */
package com.fentenor.ec.pay;

public interface ConfirmPayTypeItemType {

    int TITLE = 1;

    int CONTENT = 2;

    int DIVIDER = 3;
}
