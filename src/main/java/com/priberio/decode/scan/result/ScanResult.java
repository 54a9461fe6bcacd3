package com.priberio.decode.scan.result;

/**
 * What the scanner reports to the app: the text (a code's page url, a QR code's text or an error
 * message), its state (0 a dot code read and checked, 1 a QR code read, 2 a raw anti-fake code,
 * other values errors) and the kind of code (ScanType value).
 */
public class ScanResult {
    public String result;
    public int state;
    public int scanType;
}
