/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat, falling back to a
 * default pattern when none is given. It also maps a timestamp to a Chinese weekday label.
 */
package com.fentenor.app.live.view.timerview

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 字符串处理类
 */
object TimerViewStringUtils {

    /**
     * Returns 0 instead of throwing when the text does not match the pattern.
     */
    fun conversionTime(time: String?, format: String?): Long {
        var format = format
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd HH:mm:ss"
        // Uses the default locale and time zone, so the same text can give different millis on
        // devices in different zones.
        val sdf = SimpleDateFormat(format)
        try {
            val date = sdf.parse(time)
            return date.time
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }
    }

    fun conversionTime(time: Long, format: String?): String {
        var format = format
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd HH:mm:ss"
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date(time))
    }

    fun getWeek(data: Long): String {
        val cal = Calendar.getInstance()
        cal.time = Date(data)
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, so exactly one branch
        // matches; for example, 2 gives 周一.
        val week_of_date = cal.get(Calendar.DAY_OF_WEEK)
        var w = ""
        if (week_of_date == 1) {
            w += "周日"
        }
        if (week_of_date == 2) {
            w += "周一"
        }
        if (week_of_date == 3) {
            w += "周二"
        }
        if (week_of_date == 4) {
            w += "周三"
        }
        if (week_of_date == 5) {
            w += "周四"
        }
        if (week_of_date == 6) {
            w += "周五"
        }
        if (week_of_date == 7) {
            w += "周六"
        }
        return w
    }
}
