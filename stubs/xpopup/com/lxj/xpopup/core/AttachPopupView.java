// Stand-in for XPopup's AttachPopupView: content placed next to popupInfo.atView, below it, or
// above it when there is no room below (or when PopupPosition.Top is asked for).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {

    /** True when the content is shown above the anchor. */
    protected boolean isShowUp;

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void doAfterLayout() {
        View at = popupInfo.getAtView();
        // With no anchor this stub returns and leaves the content at the container's top-start
        // corner, whereas XPopup throws IllegalArgumentException when neither an anchor view nor a
        // touch point was given.
        if (at == null) return;
        int[] anchor = new int[2];
        at.getLocationOnScreen(anchor);
        int[] self = new int[2];
        getLocationOnScreen(self);
        int w = implContainer.getMeasuredWidth();
        int h = implContainer.getMeasuredHeight();
        int anchorTop = anchor[1] - self[1];
        int anchorBottom = anchorTop + at.getMeasuredHeight();
        if (popupInfo.popupPosition == PopupPosition.Top) {
            isShowUp = true;
        } else if (popupInfo.popupPosition == PopupPosition.Bottom) {
            isShowUp = false;
        } else {
            isShowUp = anchorBottom + h > getHeight() && anchorTop - h >= 0;
        }
        float x = anchor[0] - self[0];
        if (popupInfo.isCenterHorizontal) x += (at.getMeasuredWidth() - w) / 2f;
        x = Math.max(0, Math.min(x, getWidth() - w));
        implContainer.setTranslationX(x);
        implContainer.setTranslationY(isShowUp ? anchorTop - h : anchorBottom);
    }
}
