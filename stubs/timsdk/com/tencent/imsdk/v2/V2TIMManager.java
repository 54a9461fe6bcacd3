package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tencent IM (com.tencent.imsdk.v2). The IM service is a vendor server that cannot be
 * reached here, and the served imsdk AAR carries native libraries that cannot load on the JVM, so
 * this replaces it with the members the app calls. initSDK sets the SDK up locally (as the real one
 * does) and then reports, on the main thread, that the connection to the IM server failed.
 */
public class V2TIMManager {

    /** No IM server reachable. */
    public static final int ERR_NO_SERVER = 6010;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mSdkAppId;
    private V2TIMSDKListener mSdkListener;
    /** The signed-in IM user; stays null, as no IM server answers a login. */
    private String mLoginUser;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return false for an invalid app id, else true; the connection then fails as no server answers
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        mSdkAppId = sdkAppID;
        mSdkListener = listener;
        if (listener != null) {
            mMainHandler.post(() -> {
                listener.onConnecting();
                listener.onConnectFailed(ERR_NO_SERVER, "IM server not reachable");
            });
        }
        return true;
    }

    /**
     * @return the signed-in IM user id, or null when no one is signed in
     */
    public String getLoginUser() {
        return mLoginUser;
    }
}
