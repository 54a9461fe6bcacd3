package com.lzy.widget;

import android.view.View;

/**
 * Stand-in for HeaderViewPager's HeaderScrollHelper (com.lzy.widget): the page that tells the
 * header layout which of its views scrolls.
 */
public class HeaderScrollHelper {

    /** A page of the pager below the header. */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
