package com.umeng.message;

/**
 * Stand-in for Umeng push's alias tracker types (com.umeng.message); see {@link PushAgent}.
 */
public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }
}
