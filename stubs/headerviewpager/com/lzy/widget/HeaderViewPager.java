package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for HeaderViewPager (com.lzy.widget): a vertical layout of a header above a pager,
 * which keeps the page whose list scrolls now.
 */
public class HeaderViewPager extends LinearLayout {

    private HeaderScrollHelper.ScrollableContainer mCurrent;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        mCurrent = container;
    }
}
