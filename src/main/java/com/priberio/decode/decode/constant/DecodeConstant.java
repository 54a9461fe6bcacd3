package com.priberio.decode.decode.constant;

/**
 * The decode mode chosen last: 0 single (traceability codes), 1 multi (anti-fake codes), 2 auto
 * (QR codes).
 */
public class DecodeConstant {

    public static int decodeMode = 0;

    private DecodeConstant() {
    }
}
