package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's pusher settings (com.tencent.rtmp); only kept, as the stand-in
 * pusher sends nothing.
 */
public class TXLivePushConfig {
    private int pauseFlag;
    private boolean mFrontCamera = true;
    private boolean mScreenCaptureAutoRotate;

    public void setFrontCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
        mScreenCaptureAutoRotate = enable;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public int getPauseFlag() {
        return pauseFlag;
    }
}
