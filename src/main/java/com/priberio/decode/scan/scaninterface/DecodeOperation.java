package com.priberio.decode.scan.scaninterface;

import com.priberio.decode.decode.info.ScreenInfo;

/**
 * Decoder control shared by the scan manager and its decode operations: where on the preview the
 * scanning frame is.
 */
public interface DecodeOperation {
    void setScreenInfo(ScreenInfo screenInfo);
}
