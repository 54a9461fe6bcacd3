package com.priberio.decode.decode;

/**
 * Hears the result of a code check.
 */
public interface ScanCheckListener {
    void onScanCheck(String result);
}
