/*
 * Stand-in for RWidgetHelper (com.ruffian.library.widget.helper.RTextViewHelper): the helper of an
 * RTextView (see RBaseHelper).
 */
package com.ruffian.library.widget.helper;

import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper<TextView> {
    public RTextViewHelper(TextView view) {
        super(view);
    }
}
