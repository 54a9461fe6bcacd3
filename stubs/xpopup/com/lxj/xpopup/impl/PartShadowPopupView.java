// Stand-in for XPopup's PartShadowPopupView: full-width content dropped down right under
// popupInfo.atView (a filter panel under a tab bar).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected void doAfterLayout() {
        View at = popupInfo.getAtView();
        if (at == null) return;
        int[] anchor = new int[2];
        at.getLocationOnScreen(anchor);
        int[] self = new int[2];
        getLocationOnScreen(self);
        // Always below the anchor here; XPopup's version opens above it when the anchor sits low
        // on screen.
        implContainer.setTranslationY(anchor[1] - self[1] + at.getMeasuredHeight());
    }
}
