package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's connection listener (com.tencent.imsdk.v2); see {@link V2TIMManager}.
 */
public abstract class V2TIMSDKListener {

    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
