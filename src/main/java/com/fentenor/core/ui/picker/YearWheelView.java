/*
 * Wheel of years from startYear to endYear inclusive. setSelectedYear clamps an out-of-range year
 * to the nearer end.
 */
package com.fentenor.core.ui.picker;

import android.content.Context;

/**
 * 年份滚轮
 */
public class YearWheelView extends IntegerWheelView {

    public YearWheelView(Context context, int startYear, int endYear) {
        super(context);
        setRange(startYear, endYear);
    }

    public void setSelectedYear(int year) {
        setSelectedValue(year);
    }
}
