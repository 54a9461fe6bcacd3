/*
 * Day wheel that starts at 1–31 and is narrowed to the real length of a given month. The selected
 * day is kept, or clamped to the new last day.
 */
package com.fentenor.core.ui.picker;

import android.content.Context;

import java.util.Calendar;

/**
 * 日期滚轮，天数随年、月变化
 */
public class DayWheelView extends IntegerWheelView {

    public DayWheelView(Context context) {
        super(context);
        setRange(1, 31);
    }

    public void setSelectedDay(int day) {
        setSelectedValue(day);
    }

    /**
     * month 从 1 开始
     */
    void setYearAndMonth(int year, int month) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum gives the month's day count, for example 29 for February 2024 and 28
        // for February 2023. clear() stops the current time's fields from leaking in.
        setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
