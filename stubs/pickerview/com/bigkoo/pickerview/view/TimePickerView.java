// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written from the
// app's callers: a bottom dialog showing the app's custom layout, whose wheels (ids year, month,
// day, hour, min, second inside "timepicker") are filled with the dates of the range; returnData()
// hands the chosen date to the OnTimeSelectListener. In lunar mode the wheels keep showing solar
// year/month/day (the real picker shows lunar ones); the date handed back is the solar date either
// way, which the app converts itself.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder mBuilder;
    private final View mContentView;
    private final WheelView[] mWheels = new WheelView[6];
    private final Calendar mStart;
    private final Calendar mEnd;
    private Dialog mDialog;
    private boolean mLunarCalendar;

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
        mContentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null, false);
        // With no range set, the wheels span 100 years either side of now; the library's default
        // span is 1900 to 2100.
        mStart = builder.startDate != null ? builder.startDate : yearsFromNow(-100);
        mEnd = builder.endDate != null ? builder.endDate : yearsFromNow(100);
        for (int i = 0; i < 6; i++) {
            View v = mContentView.findViewById(WHEEL_IDS[i]);
            if (v instanceof WheelView) {
                WheelView wheel = (WheelView) v;
                mWheels[i] = wheel;
                boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
                wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
                wheel.setCyclic(builder.cyclic);
                wheel.setItemsVisibleCount(builder.itemsVisibleCount);
                wheel.isCenterLabel(builder.centerLabel);
                wheel.setTextColorCenter(builder.textColorCenter);
                wheel.setTextColorOut(builder.textColorOut);
                wheel.setTextSize(builder.contentTextSize);
                wheel.setDividerColor(builder.dividerColor);
                wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            }
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(mContentView);
        }
        setWheelsTo(builder.date != null ? builder.date : Calendar.getInstance());
        if (mWheels[0] != null) {
            mWheels[0].setOnItemSelectedListener(index -> refillDays());
        }
        if (mWheels[1] != null) {
            mWheels[1].setOnItemSelectedListener(index -> refillDays());
        }
    }

    private static Calendar yearsFromNow(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private static List<String> range(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private void fill(int wheel, int from, int to, int value) {
        WheelView w = mWheels[wheel];
        if (w == null) {
            return;
        }
        List<String> items = range(from, to);
        // With centerLabel on, no unit label shows, whereas the library draws one beside the
        // centre item.
        if (!mBuilder.centerLabel) {
            for (int i = 0; i < items.size(); i++) {
                items.set(i, items.get(i) + LABELS[wheel]);
            }
        }
        w.setAdapter(new ArrayWheelAdapter<>(items));
        w.setCurrentItem(Math.max(0, Math.min(to, value) - from));
    }

    private void setWheelsTo(Calendar c) {
        fill(0, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), c.get(Calendar.YEAR));
        // Only the year wheel follows the range: months and days are not limited at its two ends,
        // unlike the library.
        fill(1, 1, 12, c.get(Calendar.MONTH) + 1);
        fill(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
        fill(3, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59, c.get(Calendar.MINUTE));
        fill(5, 0, 59, c.get(Calendar.SECOND));
    }

    /** Keeps the day wheel within the chosen month. */
    private void refillDays() {
        Calendar c = selected();
        int day = c.get(Calendar.DAY_OF_MONTH);
        fill(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), day);
    }

    private int value(int wheel, int fallback) {
        WheelView w = mWheels[wheel];
        return w == null ? fallback : w.getCurrentItem();
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int year = mStart.get(Calendar.YEAR) + value(0, c.get(Calendar.YEAR) - mStart.get(Calendar.YEAR));
        int month = value(1, 0);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int day = Math.min(value(2, 0) + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(year, month, day, value(3, 0), value(4, 0), value(5, 0));
        return c;
    }

    public void show() {
        if (mDialog == null) {
            // The picker always shows as a bottom dialog, while the library by default attaches
            // its view to the activity's decor view and uses a dialog only when asked to.
            mDialog = new Dialog(mBuilder.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            mDialog.setContentView(mContentView);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Hands the date the wheels show to the OnTimeSelectListener. */
    public void returnData() {
        if (mBuilder.timeSelectListener != null) {
            Date date = selected().getTime();
            // The view handed on is the content view, not the clicked button the library passes.
            mBuilder.timeSelectListener.onTimeSelect(date, mContentView);
        }
    }

    public boolean isLunarCalendar() {
        return mLunarCalendar;
    }

    public void setLunarCalendar(boolean lunar) {
        mLunarCalendar = lunar;
    }
}
