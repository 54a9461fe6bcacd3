/*
 * Adapts the JZVideo standard player for product list cells. It uses its own layout, keeps the top
 * bar, bottom bar and bottom progress bar hidden, shows a custom play icon when idle, and loops
 * playback with sound muted. onAutoCompletion restarts the clip, and onPrepared mutes each start
 * before the base class begins playing.
 */
package com.fentenor.ec.main.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.fentenor.ec.R;

/**
 * @description 项目的视频播放控件
 */
public class ItemVideoPlayer extends JzvdStd {
    public ItemVideoPlayer(Context context) {
        super(context);
    }

    public ItemVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_player;
    }

    @Override
    public void onClickUiToggle() {
        // When the bottom bar is not showing, the clock, battery and clarity label are refreshed
        // before the state-specific UI change below.
        if (bottomContainer.getVisibility() != View.VISIBLE){
            setSystemTimeAndBattery();
            clarity.setText(jzDataSource.getCurrentKey().toString());
        }
        if (state == STATE_PREPARING) {
            changeUiToPreparing();
            if (bottomContainer.getVisibility() != View.VISIBLE) {
                setSystemTimeAndBattery();
            }
        } else if (state == STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (state == STATE_PAUSE) {
            changeUiToPauseShow();
        }
    }

    /**
     * Left empty, so the size argument is ignored and the start button keeps the size given by the
     * layout.
     */
    @Override
    public void changeStartButtonSize(int size) {
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        // The top, bottom and bottom-progress arguments are ignored and this method always hides
        // those views. Only the start button, loading bar, thumbnail and retry layout follow the
        // caller. Any exception while setting visibility is printed and swallowed.
        try {
            topContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            startButton.setVisibility(startBtn);
            loadingProgressBar.setVisibility(loadingPro);
            thumbImageView.setVisibility(thumbImg);
            bottomProgressBar.setVisibility(View.GONE);
            mRetryLayout.setVisibility(retryLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStartImage() {
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_pause_selector);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(View.VISIBLE);
        } else {
            startButton.setImageResource(R.mipmap.icon_item_video_play);
            replayTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAutoCompletion() {
        // After the base completion handling, playback starts again, so the clip loops until it is
        // released.
        super.onAutoCompletion();
        startVideo();
    }

    @Override
    public void onPrepared() {
        // Every start, including each loop, mutes this player only; the device volume is
        // untouched. The media player exists only once prepared, and the mute is queued before
        // super starts it.
        mediaInterface.setVolume(0f, 0f);
        super.onPrepared();
    }
}
