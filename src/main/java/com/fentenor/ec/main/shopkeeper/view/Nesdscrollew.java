/*
 * GridView subclass that only forwards the two standard constructors and adds no behavior.
 */
package com.fentenor.ec.main.shopkeeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class Nesdscrollew extends GridView {
    public Nesdscrollew(Context context) {
        super(context);
    }

    public Nesdscrollew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
