package com.priberio.decode.scanparams.handle;

import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.ScanManager;

/**
 * Hands each code the decoder read to the code listeners registered with ScanManager (state 0,
 * the kind of code, the crude code).
 */
public class ScanParamResultDispose {

    public void handleScanParam(CrudeCode crudeCode, ScanType scanType, ImageDecode1 imageDecode) {
        if (crudeCode == null || scanType == null) {
            return;
        }
        ScanManager.getInstance().fireScanCodeListeners(0, scanType.getValue(), crudeCode.getCrudeCode());
    }
}
