// Stand-in for WheelView (com.contrarywind.view), written from the app's callers: a scrolling
// wheel of items, handed on to Android's NumberPicker (the adapter's items as displayed values,
// cyclic as the wrapping selector wheel, the colours and text size set on the picker).
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private int mTextColorCenter;
    private int mTextColorOut;
    private int mDividerColor;
    private int mItemsVisibleCount = 7;
    private float mLineSpacingMultiplier = 1.6f;
    private boolean mCenterLabel = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The listener fires on every value change while scrolling, not once when the wheel
        // settles as in the library.
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mListener != null) {
                mListener.onItemSelected(newVal);
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                values[i] = String.valueOf(item);
            }
            setDisplayedValues(values);
        }
        setWrapSelectorWheel(mCyclic);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int currentItem) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), currentItem)));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Visible count, out colour, divider colour, line spacing and centre label are only stored
     * here and change nothing shown, unlike the library's wheel, which draws with them.
     */
    public void setItemsVisibleCount(int visibleCount) {
        mItemsVisibleCount = visibleCount;
    }

    public void isCenterLabel(boolean isCenterLabel) {
        mCenterLabel = isCenterLabel;
    }

    public void setTextColorCenter(int textColorCenter) {
        mTextColorCenter = textColorCenter;
        setTextColor(textColorCenter);
    }

    public void setTextColorOut(int textColorOut) {
        mTextColorOut = textColorOut;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mLineSpacingMultiplier = lineSpacingMultiplier;
    }

    /** size in sp, as the wheel takes it */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
    }
}
