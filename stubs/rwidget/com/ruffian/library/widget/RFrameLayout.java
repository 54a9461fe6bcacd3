/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RFrameLayout): a plain FrameLayout whose getHelper()
 * sets its background colour, corners and border.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RFrameLayout extends FrameLayout {

    private RBaseHelper<FrameLayout> mHelper;

    public RFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no styling XML attributes from attrs.
     */
    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RBaseHelper<>(this);
    }

    public RFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RBaseHelper<>(this);
    }

    public RBaseHelper<FrameLayout> getHelper() {
        return mHelper;
    }
}
