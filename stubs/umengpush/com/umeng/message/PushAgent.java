package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.tag.TagManager;

/**
 * Stand-in for Umeng push (com.umeng.message). The served push 6.0.1 AAR cannot load on the JVM
 * (its classes fail bytecode verification), and its push channel is a vendor server that cannot be
 * reached here. So registration, alias and tag calls answer a failure on the main thread, as the
 * SDK does when its server cannot be reached; no device token is ever made. Each request is logged
 * (tag "PushAgent") as it would be sent.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String NOT_AVAILABLE = "push service not available";
    private static PushAgent sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TagManager mTagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback != null) {
            mMainHandler.post(() -> callback.onFailure("-1", NOT_AVAILABLE));
        }
    }

    /** Counts an app start for the push statistics; nothing is sent here. */
    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callBack) {
        Log.d(TAG, "addAlias " + alias + " " + type);
        answerFailure(callBack);
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callBack) {
        Log.d(TAG, "deleteAlias " + alias + " " + type);
        answerFailure(callBack);
    }

    private void answerFailure(final UTrack.ICallBack callBack) {
        if (callBack != null) {
            mMainHandler.post(() -> callBack.onMessage(false, NOT_AVAILABLE));
        }
    }
}
