package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent LiteAV's camera pusher (com.tencent.rtmp). The camera and the encoder are a
 * device and native libraries that cannot run on the JVM; this one keeps the preview, push and
 * beauty settings, sends nothing, and reports on the main thread that pushing began.
 */
public class TXLivePusher {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig mConfig;
    private ITXLivePushListener mListener;
    private TXCloudVideoView mPreviewView;
    private boolean mPushing;
    private boolean mMirror;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        mPreviewView = null;
    }

    /**
     * @return 0 when pushing starts, -1 for an empty URL
     */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mPushing = true;
        mHandler.post(() -> {
            if (mPushing && mListener != null) {
                mListener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
            }
        });
        return 0;
    }

    public void stopPusher() {
        mPushing = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPushing() {
        return mPushing;
    }

    public boolean setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        return true;
    }

    public boolean setMirror(boolean mirror) {
        mMirror = mirror;
        return true;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setFilter(Bitmap bitmap) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void switchCamera() {
    }
}
