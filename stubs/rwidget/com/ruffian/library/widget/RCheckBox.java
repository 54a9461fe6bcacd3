/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.RCheckBox): a plain CheckBox whose getHelper()
 * sets its background colour, corners and border.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import com.ruffian.library.widget.helper.RBaseHelper;

public class RCheckBox extends CheckBox {

    private RBaseHelper<CheckBox> mHelper;

    public RCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, this stub reads no styling XML attributes from attrs.
     */
    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new RBaseHelper<>(this);
    }

    public RCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RBaseHelper<>(this);
    }

    public RBaseHelper<CheckBox> getHelper() {
        return mHelper;
    }
}
