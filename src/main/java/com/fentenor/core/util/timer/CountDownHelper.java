/*
 * Drives a TextView as a countdown button. start disables it and runs a CountDownTimer whose ticks
 * write the seconds left. Both finish and cancel re-enable it and put back the text it had when
 * the helper was built.
 */
package com.fentenor.core.util.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时
 * <p>
 * 倒计时期间按钮不可点并显示剩余秒数，结束后恢复原文字并可再次点击。
 */
public class CountDownHelper {

    private final TextView mTextView;
    private final CharSequence mOriginalText;
    private final CountDownTimer mTimer;

    /**
     * @param textView          显示倒计时的按钮
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 间隔（毫秒）
     */
    public CountDownHelper(TextView textView, long millisInFuture, long countDownInterval) {
        mTextView = textView;
        // Captured once here, so text set on the view after construction is not what gets
        // restored.
        mOriginalText = textView.getText();
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // With 59,990 ms left the rounding gives (59990 + 999) / 1000 = 60, shown as 60s.
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，避免首个 tick 显示 59s
                mTextView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mTextView.setEnabled(true);
                mTextView.setText(mOriginalText);
            }
        };
    }

    public void start() {
        mTextView.setEnabled(false);
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
        mTextView.setEnabled(true);
        mTextView.setText(mOriginalText);
    }
}
