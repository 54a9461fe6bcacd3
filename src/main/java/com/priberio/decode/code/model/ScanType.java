package com.priberio.decode.code.model;

/**
 * The kinds of code the scanner reads: traceability codes, anti-fake (authentic identification)
 * codes and plain QR codes. The value is the type code passed to the decoder and reported in
 * ScanResult.scanType; it matches the scan mode numbers (0, 1, 2) of ImageDecode1.setScanType.
 */
public enum ScanType {
    tracing(0),
    authenticIdentification(1),
    qr(2);

    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
