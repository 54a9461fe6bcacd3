/*
 * Names two address item fields, a phone and an address.
 */
package com.fentenor.ec.main.my.address;

public enum AddressItemFields {
   PHONE,ADDRESS
}
