/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RTextView): a plain TextView whose getHelper()
 * sets its background colour, corners and border.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.ruffian.library.widget.helper.RTextViewHelper;

public class RTextView extends TextView {

    private RTextViewHelper mHelper;

    public RTextView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no styling XML attributes from attrs.
     */
    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RTextViewHelper(this);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RTextViewHelper(this);
    }

    public RTextViewHelper getHelper() {
        return mHelper;
    }
}
