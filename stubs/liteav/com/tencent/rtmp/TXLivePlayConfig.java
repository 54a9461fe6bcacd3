package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's player settings (com.tencent.rtmp); only kept, as the stand-in
 * player plays nothing.
 */
public class TXLivePlayConfig {
    private String mCacheFolderPath;
    private int mMaxCacheItems;
    private boolean mAutoAdjustCacheTime;
    private float mMaxAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }

    public int getMaxCacheItems() {
        return mMaxCacheItems;
    }

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        mAutoAdjustCacheTime = autoAdjust;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        mMaxAutoAdjustCacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        mMinAutoAdjustCacheTime = time;
    }
}
