/*
 * Wheel of months 1 to 12. setSelectedMonth selects by value and clamps out-of-range months to 1
 * or 12.
 */
package com.fentenor.core.ui.picker;

import android.content.Context;

/**
 * 月份滚轮（1~12）
 */
public class MonthWheelView extends IntegerWheelView {

    public MonthWheelView(Context context) {
        super(context);
        setRange(1, 12);
    }

    public void setSelectedMonth(int month) {
        setSelectedValue(month);
    }
}
