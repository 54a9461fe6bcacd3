/*
 * Compound view that lays out year, month and day wheels in a horizontal row, each followed by a
 * text label and given an equal weight. A change to the year or month recomputes the day range for
 * that month before the listener fires; a change to the day only notifies. The getters fall back
 * to 1900, 1 and 1 when a wheel has no selection. The style setters forward the same value to all
 * three wheels.
 */
package com.fentenor.core.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年月日选择器：三个滚轮（年 1900~今年、月、日），日的个数随年月变化
 */
public class DatePickerView extends LinearLayout {

    private final YearWheelView mYearWv;
    private final MonthWheelView mMonthWv;
    private final DayWheelView mDayWv;
    /**
     * Indexed 0 year, 1 month, 2 day, filled by addWheel in constructor order. setTextSize and
     * setShowLabel iterate all three.
     */
    private final TextView[] mLabels = new TextView[3];
    private OnDateSelectedListener mOnDateSelectedListener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The year range is fixed at construction from the device clock, 1900 to the current year
        // inclusive, and is not refreshed later.
        final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearWv = new YearWheelView(context, 1900, thisYear);
        mMonthWv = new MonthWheelView(context);
        mDayWv = new DayWheelView(context);
        addWheel(mYearWv, 0, "年");
        addWheel(mMonthWv, 1, "月");
        addWheel(mDayWv, 2, "日");

        // Year and month changes pass true so the day wheel is resized. For example, moving from
        // March to February 2023 clamps a selected 31 to 28 before the listener reads the day.
        mYearWv.setOnItemSelectedListener((wheelView, data, position) -> onDateChanged(true));
        mMonthWv.setOnItemSelectedListener((wheelView, data, position) -> onDateChanged(true));
        mDayWv.setOnItemSelectedListener((wheelView, data, position) -> onDateChanged(false));
    }

    private void addWheel(IntegerWheelView wheelView, int index, String label) {
        // Zero width with weight 1 gives each wheel an equal share of the space left after the
        // labels, which wrap their text.
        addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextColor(Color.parseColor("#333333"));
        mLabels[index] = tv;
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void onDateChanged(boolean updateDays) {
        if (updateDays) {
            // This must run before the listener call below, so getSelectedDay reads the clamped
            // day rather than one past the month's end.
            mDayWv.setYearAndMonth(getSelectedYear(), getSelectedMonth());
        }
        if (mOnDateSelectedListener != null) {
            // Every getter is read at callback time, so the numbers and the Date describe the same
            // selection.
            mOnDateSelectedListener.onDateSelected(this, getSelectedYear(), getSelectedMonth(), getSelectedDay(), getSelectedDateValue());
        }
    }

    public YearWheelView getYearWv() {
        return mYearWv;
    }

    public MonthWheelView getMonthWv() {
        return mMonthWv;
    }

    public DayWheelView getDayWv() {
        return mDayWv;
    }

    public int getSelectedYear() {
        final Integer year = mYearWv.getSelectedItemData();
        // Each fallback is the lowest value of its wheel's range.
        return year == null ? 1900 : year;
    }

    public int getSelectedMonth() {
        final Integer month = mMonthWv.getSelectedItemData();
        return month == null ? 1 : month;
    }

    public int getSelectedDay() {
        final Integer day = mDayWv.getSelectedItemData();
        return day == null ? 1 : day;
    }

    private Date getSelectedDateValue() {
        final Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the Date is midnight in the default time zone. The
        // month is converted to Calendar's 0-based value; for example, 2024-02-29 sets month 1.
        calendar.clear();
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, getSelectedDay());
        return calendar.getTime();
    }

    /**
     * 选中的日期，格式 yyyy-MM-dd
     */
    public String getSelectedDate() {
        // Zero-padded; for example, year 2024, month 3, day 7 gives "2024-03-07". The fixed locale
        // keeps the output independent of the device locale.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    public void setTextSize(float textSize, boolean isSp) {
        mYearWv.setTextSize(textSize, isSp);
        mMonthWv.setTextSize(textSize, isSp);
        mDayWv.setTextSize(textSize, isSp);
        for (TextView label : mLabels) {
            // The label unit follows isSp: scaled pixels when true, raw pixels otherwise.
            label.setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        mYearWv.setLineSpacing(lineSpacing, isDp);
        mMonthWv.setLineSpacing(lineSpacing, isDp);
        mDayWv.setLineSpacing(lineSpacing, isDp);
    }

    public void setShowDivider(boolean showDivider) {
        mYearWv.setShowDivider(showDivider);
        mMonthWv.setShowDivider(showDivider);
        mDayWv.setShowDivider(showDivider);
    }

    public void setDividerHeight(float dividerHeight) {
        mYearWv.setDividerHeight(dividerHeight);
        mMonthWv.setDividerHeight(dividerHeight);
        mDayWv.setDividerHeight(dividerHeight);
    }

    public void setDividerColorRes(@ColorRes int colorRes) {
        mYearWv.setDividerColorRes(colorRes);
        mMonthWv.setDividerColorRes(colorRes);
        mDayWv.setDividerColorRes(colorRes);
    }

    /**
     * 是否显示“年/月/日”标签
     */
    public void setShowLabel(boolean showLabel) {
        for (TextView label : mLabels) {
            label.setVisibility(showLabel ? VISIBLE : GONE);
        }
    }

    public void setVisibleItems(int visibleItems) {
        mYearWv.setVisibleItems(visibleItems);
        mMonthWv.setVisibleItems(visibleItems);
        mDayWv.setVisibleItems(visibleItems);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public interface OnDateSelectedListener {
        /**
         * month 从 1 开始
         */
        void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
    }
}
