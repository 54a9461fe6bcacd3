/*
 * Integer constants for payment origins; WIN_LI is 0x08.
 */
package com.fentenor.ec.pay;

public interface PayFromType {

    int WIN_LI = 0x08;
}
