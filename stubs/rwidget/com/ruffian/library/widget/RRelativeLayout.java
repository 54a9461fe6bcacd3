/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RRelativeLayout): a plain RelativeLayout whose getHelper()
 * sets its background colour, corners and border.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RRelativeLayout extends RelativeLayout {

    private RBaseHelper<RelativeLayout> mHelper;

    public RRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no styling XML attributes from attrs.
     */
    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RBaseHelper<>(this);
    }

    public RRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RBaseHelper<>(this);
    }

    public RBaseHelper<RelativeLayout> getHelper() {
        return mHelper;
    }
}
