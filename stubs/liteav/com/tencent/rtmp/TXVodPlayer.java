package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent LiteAV's VOD (replay) player (com.tencent.rtmp). The real player decodes
 * through native libraries that cannot load on the JVM; this one keeps the play state and reports
 * PLAY_EVT_PLAY_BEGIN after startPlay with a URL. No picture or sound is produced.
 */
public class TXVodPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig mConfig;
    private ITXVodPlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private int mRenderMode;
    private boolean mPlaying;
    private boolean mPaused;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    /**
     * @return 0 when playing starts, -1 for an empty URL
     */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        mPlaying = true;
        mPaused = false;
        mHandler.post(() -> {
            if (mPlaying && mListener != null) {
                mListener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            }
        });
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        mPlaying = false;
        mPaused = false;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying && !mPaused;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void seek(int time) {
    }
}
