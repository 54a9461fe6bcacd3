package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for DToast (com.dovar.dtoast): a toast with a custom view, shown through
 * android.widget.Toast.
 */
public final class DToast {

    private final Context mContext;
    private View mView;
    private int mGravity = -1;
    private int mXOffset;
    private int mYOffset;

    private DToast(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        this.mView = view;
        return this;
    }

    /**
     * Sets the text of a TextView inside the custom view.
     */
    public DToast setText(int viewId, CharSequence text) {
        if (mView != null) {
            final View tv = mView.findViewById(viewId);
            if (tv instanceof TextView) {
                ((TextView) tv).setText(text);
            }
        }
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.mGravity = gravity;
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        final Toast toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (mView != null) {
            toast.setView(mView);
        }
        if (mGravity != -1) {
            toast.setGravity(mGravity, mXOffset, mYOffset);
        }
        toast.show();
    }
}
