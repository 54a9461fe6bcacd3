package com.priberio.decode.decode;

/**
 * Hears the outcome of a scan: a result code and its message.
 */
public interface ScanListener {
    void onScanResult(int code, String msg);
}
