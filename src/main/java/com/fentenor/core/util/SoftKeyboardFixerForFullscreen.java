/*
 * Keeps a fullscreen activity's content above the soft keyboard by resizing it by hand.
 * assistActivity builds an instance that hooks a global layout listener on the content view's
 * first child. On each layout pass the visible frame's bottom is compared with the last one seen,
 * and on a change the child's height becomes that bottom (keyboard up) or MATCH_PARENT again.
 */
package com.fentenor.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 修复全屏（沉浸式）模式下 adjustResize 不生效、软键盘挡住输入框的问题：
 * 键盘弹出时把内容区的高度改成可见区域的高度，收起时恢复。
 */
public class SoftKeyboardFixerForFullscreen {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mFrameLayoutParams;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity);
    }

    private SoftKeyboardFixerForFullscreen(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The listener holds this instance, which keeps it alive after assistActivity drops it.
        // Child 0 only exists once the activity's layout has been set.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard. With a
            // 2000px root and a visible bottom of 1200, the 800px difference beats 500, so the
            // height becomes 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                mFrameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 全屏模式下可见区域从 0 开始
        return r.bottom;
    }
}
