package com.warkiz.widget;

/** Stand-in for IndicatorSeekBar's seeking state (com.warkiz.widget). */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
