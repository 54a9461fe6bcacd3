/*
 * Shows a flash-sale countdown label beside a red rounded time box, driven by a one-second timer.
 * setTimer parses the start, end and preheat times, then start() checks the clock every second on
 * the main thread and picks one phase: ended, started, counting down, or before preheat. The
 * start, wait and none callbacks are cleared after their first call, so each fires once. Attaching
 * restarts the timer while the end is still ahead, and detaching stops it.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.fentenor.core.util.DatetimeUtil
import com.ruffian.library.widget.RTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.concurrent.TimeUnit

class TimerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    var startCall: (() -> Unit)? = null
    var waitCall: (() -> Unit)? = null
    var endCall: (() -> Unit)? = null
    var noneCall: (() -> Unit)? = null
    private var mDisposable: Disposable? = null
    private var mStartTime:Long=0
    private var mPreheatTime:Long=0
    private var mEndTime:Long=0
    // Minutes before the start time at which the countdown begins when no preheat time is given
    private var tipTime  :Int=5
    private val timeView by lazy {
        var tv = RTextView(context).apply {
            setPadding(
                AutoSizeUtils.mm2px(context, 8f),
                0,
                AutoSizeUtils.mm2px(context, 8f),
                0
            )
            setTextColor(Color.WHITE)
            setTextSize(18f)
            val helper = this.helper
            helper.setBackgroundColorNormal(Color.parseColor("#FFDF332F"))
            helper.setCornerRadius(AutoSizeUtils.mm2px(context, 15f))

        }
        tv

    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        var tv = TextView(context).apply {
            text = "秒杀倒计时:"
            textSize = 14f
            setPadding(0, 0,  AutoSizeUtils.mm2px(context, 6f), 0)
            setTextColor(Color.parseColor("#FFDF332F"))
        }
        addView(tv)
        addView(timeView)
    }
    fun setTimer(startTimeStr: String?,endTimeStr:String?,preheatTime:String?) {
        mStartTime = TimeUtils.string2Millis(startTimeStr)
        mEndTime = TimeUtils.string2Millis(endTimeStr)
          if (preheatTime.isNullOrEmpty()) {
              // Subtracts tipTime minutes, in 60000 ms units, from the start time: a 12:00:00
              // start gives an 11:55:00 preheat.
              mPreheatTime = TimeUtils.getMillis(startTimeStr, -tipTime.toLong(),60000)
        }else{
              mPreheatTime = TimeUtils.string2Millis(preheatTime)
          }
        start()

    }

    private fun start() {
        // Drops any earlier subscription so that repeated setTimer calls do not leave two timers
        // writing to the same view.
        mDisposable?.dispose()
        // An initial delay of 0 makes the first check run at once instead of a second later.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val nowMillis = System.currentTimeMillis()
                // The end is checked first, so any time past mEndTime counts as ended even if it
                // is also past the start.
                if (nowMillis >= mEndTime) {
                    LogUtils.i("活动结束时间小于当前时间，活动已结束")
                    endCall?.invoke()
                    mDisposable?.dispose()
                } else if (nowMillis >= mStartTime) {
                    LogUtils.i("活动已经开始")
                    startCall?.invoke()
                    startCall=null
                } else if (nowMillis >= mPreheatTime) {
                    LogUtils.i("活动倒计时")
                    waitCall?.invoke()
                    // Time left until the start, in milliseconds: 90000 ms left is passed to
                    // ms2HMS and refreshed on every tick.
                    var hms=  DatetimeUtil.ms2HMS(mStartTime - nowMillis)
                    timeView.text =hms
                    waitCall=null
                } else {
                  noneCall?.invoke()
                    noneCall=null
                }
            }, {
                LogUtils.e("")
            })
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val nowMillis = System.currentTimeMillis()
        if (mEndTime > nowMillis) {
            // mEndTime stays 0 until setTimer runs, so nothing starts before then; a live
            // subscription is kept rather than duplicated.
            if (mDisposable == null || mDisposable?.isDisposed==true) start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticks while off-screen; callbacks already cleared stay null after reattaching.
        mDisposable?.dispose()
    }
}
