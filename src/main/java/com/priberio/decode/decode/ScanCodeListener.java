package com.priberio.decode.decode;

/**
 * Hears each code the scanner read: a state code, the kind of code (ScanType value) and the code.
 */
public interface ScanCodeListener {
    void onScanCode(int code, int type, String msg);
}
