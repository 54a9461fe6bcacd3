/*
 * Builds a horizontal row of NumberPicker wheels, one per requested type, all reading and writing
 * one shared Calendar. setDisplayType rebuilds the wheels and calls show, which copies the
 * calendar's fields into them. setDefaultMillisecond moves the calendar and refreshes the wheels.
 * Each wheel's listener writes its value back and keeps the day inside the month. getMillisecond
 * reads the calendar, raised to minMillisecond when it is earlier.
 */
package com.fentenor.app.live.view.timerview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * 开播时间选择：按显示类型（年、月、日、时、分）排一列列滚轮，millisecond 为选中的时间，不早于最小时间。
 */
class LiveDateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        const val YEAR = 0
        const val MONTH = 1
        const val DAY = 2
        const val HOUR = 3
        const val MIN = 4
        /**
         * Indexed by the type constants above to find each type's Calendar field, so every type
         * given to setDisplayType must be 0 to 4.
         */
        private val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    }

    private val mCalendar = Calendar.getInstance()
    private val mPickers = HashMap<Int, NumberPicker>()
    var minMillisecond = 0L

    init {
        orientation = HORIZONTAL
    }

    fun setDisplayType(types: List<Int>, labels: Array<String>?) {
        removeAllViews()
        mPickers.clear()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        for (type in types) {
            val picker = NumberPicker(context)
            when (type) {
                YEAR -> { picker.minValue = year; picker.maxValue = year + 5 }
                MONTH -> { picker.minValue = 1; picker.maxValue = 12 }
                DAY -> { picker.minValue = 1; picker.maxValue = 31 }
                HOUR -> { picker.minValue = 0; picker.maxValue = 23 }
                else -> { picker.minValue = 0; picker.maxValue = 59 }
            }
            // Labels are indexed by type, not by position in types: a MONTH wheel uses labels[1],
            // so the value 3 shows as 3 followed by that label.
            if (labels != null && type < labels.size) {
                val label = labels[type]
                picker.setFormatter { "$it$label" }
            }
            picker.setOnValueChangedListener { _, _, value ->
                val day = if (type == DAY) value else mCalendar.get(Calendar.DAY_OF_MONTH)
                // Day is pinned to 1 before the month or year changes, so the lenient Calendar
                // can't roll over. With day 31 in January, choosing month 2 sets February, its
                // maximum of 28 in a non-leap year clamps 31 to 28, and the day wheel moves to 28.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1)
                if (type != DAY) mCalendar.set(FIELDS[type], if (type == MONTH) value - 1 else value)
                mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
                mPickers[DAY]?.value = mCalendar.get(Calendar.DAY_OF_MONTH)
            }
            mPickers[type] = picker
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        show()
    }

    fun setDefaultMillisecond(time: Long) {
        mCalendar.timeInMillis = time
        show()
    }

    fun getMillisecond(): Long = Math.max(mCalendar.timeInMillis, minMillisecond)

    private fun show() {
        for ((type, picker) in mPickers) {
            val value = mCalendar.get(FIELDS[type])
            picker.value = if (type == MONTH) value + 1 else value
        }
    }
}
