package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for Tencent LiteAV's live/VOD player (com.tencent.rtmp). The real player decodes
 * streams through native libraries that cannot load on the JVM; this one keeps the play state and
 * reports PLAY_EVT_PLAY_BEGIN after startPlay with a URL. No picture or sound is produced.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXLivePlayConfig mConfig;
    private ITXLivePlayListener mListener;
    private TXCloudVideoView mPlayerView;
    private boolean mMute;
    private int mRenderMode;
    private boolean mPlaying;
    private boolean mPaused;
    private String mPlayUrl;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    /**
     * @return 0 when playing starts, -1 for an empty URL
     */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        mPlayUrl = playUrl;
        mPlaying = true;
        mPaused = false;
        mHandler.post(() -> {
            if (mPlaying && mListener != null) {
                mListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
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
