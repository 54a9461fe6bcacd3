/*
 * Wheel of consecutive integers built by setRange. Because the values are consecutive, position
 * equals value minus the first value, which lets setSelectedValue select by value with clamping.
 * An optional format string changes only the displayed text.
 */
package com.fentenor.core.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 整数滚轮：显示 [min, max] 的整数，可用 setIntegerNeedFormat 指定显示格式（如 "%d年"）
 */
public class IntegerWheelView extends WheelView<Integer> {

    private String mIntegerFormat;

    public IntegerWheelView(Context context) {
        this(context, null);
    }

    public IntegerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerNeedFormat(String integerFormat) {
        mIntegerFormat = integerFormat;
        requestLayout();
        invalidate();
    }

    @Override
    protected String getDataText(Integer item) {
        // Without a format the plain number is shown; a format such as "%d年" turns 5 into "5年".
        return mIntegerFormat == null ? String.valueOf(item) : String.format(mIntegerFormat, item);
    }

    /**
     * 换成 [min, max]，尽量保持原来选中的数值
     */
    protected void setRange(int min, int max) {
        // Read before setData replaces the list, so the old value can be reselected in the new
        // range.
        final Integer old = getSelectedItemData();
        final List<Integer> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(i);
        }
        setData(list);
        if (old != null) {
            setSelectedValue(old);
        }
    }

    /**
     * 选中数值 value（超出范围时选最近的一端）
     */
    protected void setSelectedValue(int value) {
        final List<Integer> data = getData();
        // If max is below min, setRange builds an empty list, and this returns without selecting
        // anything.
        if (data.isEmpty()) {
            return;
        }
        final int min = data.get(0);
        final int max = data.get(data.size() - 1);
        // For example, with range 1–28 a value of 31 clamps to 28, which is position 27, and 0
        // maps to position 0. This relies on the list being consecutive from min.
        setSelectedItemPosition(Math.max(min, Math.min(max, value)) - min);
    }
}
