package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Umeng push's tag manager (com.umeng.message.tag); see
 * {@link com.umeng.message.PushAgent}. Tags live on the push server, which is not reachable here,
 * so every call answers a failure; the request is logged (tag "PushAgent").
 */
public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    /** What the push server answered for a tag call. */
    public static class Result {
        public final String status;
        public final String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", msg=" + msg + "}";
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void addTags(final TCallBack callBack, String... tags) {
        Log.d("PushAgent", "addTags " + String.join(",", tags));
        if (callBack != null) {
            mMainHandler.post(() -> callBack.onMessage(false, new Result("fail", "push service not available")));
        }
    }
}
