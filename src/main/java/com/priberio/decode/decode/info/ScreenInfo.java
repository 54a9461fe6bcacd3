package com.priberio.decode.decode.info;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Where the scanning frame sits on the camera preview: the preview view's size and the frame's
 * rectangle in window coordinates. The decoder crops each camera frame to it.
 */
public class ScreenInfo {

    private Point previewSize;
    private Rect scanningFrameInfo;

    public Point getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(Point previewSize) {
        this.previewSize = previewSize;
    }

    public Rect getScanningFrameInfo() {
        return scanningFrameInfo;
    }

    public void setScanningFrameInfo(Rect scanningFrameInfo) {
        this.scanningFrameInfo = scanningFrameInfo;
    }
}
