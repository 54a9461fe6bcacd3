/*
 * Shows the time left until an end instant by re-posting one runnable on the main looper every
 * second until it reaches zero. start replaces any countdown that is running; cancel and detaching
 * from the window stop it. Each tick rebuilds the text and timeIndexes, then hands them to the
 * tick listener or shows the text directly.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 倒计时文字：start(结束时间毫秒) 后每秒刷新一次剩余时间（"d天HH:mm:ss"，不足一天时 "HH:mm:ss"）。
 * 设了 OnCountDownTickListener 时由它写文字，否则直接显示时间。timeIndexes 是时间里数字段的位置
 * （起止对，从文字末尾数起），供监听加前缀后仍能标出数字。
 */
class CountDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface OnCountDownTickListener {
        fun onTick(l: Long, s: String, view: CountDownTextView)
    }

    var onCountDownTickListener: OnCountDownTickListener? = null
    var onCountDownFinishListener: (() -> Unit)? = null
    var timeIndexes: IntArray = IntArray(0)
        private set

    private val mHandler = Handler(Looper.getMainLooper())
    private var mEndTime = 0L
    private val mTick = object : Runnable {
        override fun run() {
            // Read from the wall clock on every tick, so a late post does not make the shown time
            // drift.
            val left = mEndTime - System.currentTimeMillis()
            // At or past the end it shows 00:00:00, calls the finish listener and posts no further
            // tick.
            if (left <= 0) {
                show(0)
                onCountDownFinishListener?.invoke()
                return
            }
            show(left)
            mHandler.postDelayed(this, 1000)
        }
    }

    fun start(endTime: Long) {
        mHandler.removeCallbacks(mTick)
        mEndTime = endTime
        // The first tick runs at once on the calling thread, so the text is set before start
        // returns.
        mTick.run()
    }

    fun cancel() {
        mHandler.removeCallbacks(mTick)
    }

    private fun show(left: Long) {
        val seconds = left / 1000
        // For example, left = 90061000 ms is 90061 s, which is 1 day plus 3661 s, shown as
        // "1天01:01:01".
        val days = seconds / 86400
        val time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
        val s = if (days > 0) "${days}天$time" else time
        // 时、分、秒三段各两位，从末尾数起
        timeIndexes = if (days > 0) intArrayOf(s.length, time.length + 1, 8, 6, 5, 3, 2, 0)
        else intArrayOf(8, 6, 5, 3, 2, 0)
        val listener = onCountDownTickListener
        if (listener != null) listener.onTick(left, s, this) else text = s
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }
}
