package com.priberio.decode.scan.scaninterface;

/**
 * Marks the scan manager's decode operations (decode mode, pause, reset, stop).
 */
public interface ScanOperation {
}
