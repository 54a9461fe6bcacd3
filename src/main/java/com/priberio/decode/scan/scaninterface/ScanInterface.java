package com.priberio.decode.scan.scaninterface;

import com.priberio.decode.scan.listener.OnScanListener;

/**
 * What the app asks of a scanner: listen, choose the scan mode, switch the torch.
 */
public interface ScanInterface {

    void registerScanListener(OnScanListener onScanListener);

    void unRegisterScanListerer(OnScanListener listener);

    /** 0 traceability codes, 1 anti-fake codes, 2 QR codes; returns the mode set. */
    int setScanMode(int type);

    boolean switchFlashlight(boolean isOpen);
}
