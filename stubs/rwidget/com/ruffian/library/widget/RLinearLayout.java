/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RLinearLayout): a plain LinearLayout whose getHelper()
 * sets its background colour, corners and border.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RLinearLayout extends LinearLayout {

    private RBaseHelper<LinearLayout> mHelper;

    public RLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no styling XML attributes from attrs.
     */
    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RBaseHelper<>(this);
    }

    public RLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RBaseHelper<>(this);
    }

    public RBaseHelper<LinearLayout> getHelper() {
        return mHelper;
    }
}
