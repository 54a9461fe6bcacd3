package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for Tencent LiteAV's global settings (com.tencent.rtmp). LiteAV is a device renderer
 * and streamer with native libraries that cannot load on the JVM, so this replaces the served AAR
 * with the members the app calls. The licence is only kept: nothing here streams or checks it.
 */
public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String mLicenceUrl;
    private String mLicenceKey;

    private TXLiveBase() {
    }

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        mLicenceKey = key;
    }
}
