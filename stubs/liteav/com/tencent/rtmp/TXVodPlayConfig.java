package com.tencent.rtmp;

/**
 * Stand-in for Tencent LiteAV's VOD player settings (com.tencent.rtmp); only kept, as the stand-in
 * player plays nothing.
 */
public class TXVodPlayConfig {
    private String mCacheFolderPath;
    private int mMaxCacheItems;

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }
}
