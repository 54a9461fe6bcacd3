package com.priberio.decode.scan.listener;

import com.priberio.decode.scan.result.ScanResult;

/**
 * The app's side of the scanner, called on the main thread.
 */
public interface OnScanListener {

    /** A dot (cloud) code was read and checked; result is the code's page url. */
    void onScanPriberio(ScanResult scanResult);

    /** A QR code was read; result is its text. */
    void onScanQr(ScanResult scanResult);

    /** Scanning failed; state holds the error code and result the message. */
    void onError(ScanResult scanResult);
}
