package com.fentenor.ec.main.my.wallet.event;

/**
 * Marker event with no fields: back on the payment-password page, which opens the password input again.
 */
public class InputPasswordEvent {
}
