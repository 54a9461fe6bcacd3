package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's result callback (com.tencent.imsdk.v2); see {@link V2TIMManager}.
 */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
