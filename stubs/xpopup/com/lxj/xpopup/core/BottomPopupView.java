// Stand-in for XPopup's BottomPopupView: full-width content at the bottom of the window, slid up.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * There is only a slide-up here and no drag layout. XPopup's bottom popup can be swiped down
     * to dismiss; this one cannot.
     */
    @Override
    protected void animateShow(View content) {
        content.setTranslationY(content.getHeight());
        content.animate().translationY(0f).setDuration(250).start();
    }
}
