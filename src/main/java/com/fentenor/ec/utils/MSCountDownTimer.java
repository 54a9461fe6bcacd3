/*
 * Counts down on Android's CountDownTimer and writes the time left into four TextViews as hours,
 * minutes, seconds and a two-digit hundredths field on each tick. Callers choose a tick interval
 * or take the 100 ms default, then start the timer. onFinish sets all four views to 00 and then
 * calls the optional listener set through the chainable setter.
 */
package com.fentenor.ec.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 毫秒级计时器
 */
public class MSCountDownTimer extends CountDownTimer {

    //自定义毫秒级计时器的时间间隔
    private static final long DEFAULT_INTERVAL = 100;

    //单位时分秒的毫秒表示
    private int sec = 1000;
    /**
     * The hour value is built from the minute value. In onTick these ints are multiplied by long
     * counts, so the arithmetic runs in long.
     */
    private int min = 1000 * 60;
    private int hr = min * 60;

    private TextView tvHour, tvMinute, tvSec, tvMsec;

    /**
     * Each instance keeps its own listener.
     */
    private OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public MSCountDownTimer(long millisInFuture, long countDownInterval, TextView tvHour,
                            TextView tvMinute, TextView tvSec, TextView tvMsec) {
        super(millisInFuture, countDownInterval);
        this.tvHour = tvHour;
        this.tvMinute = tvMinute;
        this.tvSec = tvSec;
        this.tvMsec = tvMsec;
    }

    public MSCountDownTimer(long millisInFuture, TextView tvHour, TextView tvMinute, TextView tvSec, TextView tvMsec) {
        super(millisInFuture, DEFAULT_INTERVAL);
        this.tvHour = tvHour;
        this.tvMinute = tvMinute;
        this.tvSec = tvSec;
        this.tvMsec = tvMsec;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Peels off whole hours, minutes and seconds in turn. For example, 3,725,430 ms gives hour
        // 1 and minute (3725430-3600000)/60000 = 2, then second (125430-120000)/1000 = 5, leaving
        // 430 for the hundredths field.
        long hour = millisUntilFinished / hr;
        long minute = (millisUntilFinished - hr * hour) / min;
        long second = (millisUntilFinished - hr * hour - min * minute) / sec;
        String hourStr = getTime(hour);
        String minuteStr = getTime(minute);
        String secStr = getTime(second);
        String msecStr = getMs(millisUntilFinished - hr * hour - min * minute - sec * second);
        tvHour.setText(hourStr);
        tvMinute.setText(minuteStr);
        tvSec.setText(secStr);
        tvMsec.setText(msecStr);
    }

    private String getTime(long time) {
        // Pads a single digit with a leading zero. Values of 10 or more are shown as they are, so
        // 125 hours shows as "125".
        return time >= 10 ? String.valueOf(time) : "0" + time;
    }

    private String getMs(long msec) {
        String ms = String.valueOf(msec);
        // For a three-digit remainder, this drops the last digit to give hundredths, so 430
        // becomes "43". A remainder of 100 or less shows as "00".
        ms = msec > 100 ? ms.substring(0, ms.length() - 1) : "00";
        return ms;
    }

    /**
     * Returns this so the setter can be chained onto the constructor before start().
     */
    public MSCountDownTimer setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        return this;
    }

    @Override
    public void onFinish() {
        // Everything is forced to 00 before this timer's listener runs.
        tvHour.setText("00");
        tvMinute.setText("00");
        tvSec.setText("00");
        tvMsec.setText("00");
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }
}
