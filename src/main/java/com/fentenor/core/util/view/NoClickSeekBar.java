/*
 * Seek bar that, once interception is switched on, keeps a press only when it lands on or near the
 * thumb, so a tap elsewhere on the track does not move the progress.
 */
package com.fentenor.core.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 不可以通过点击seekbar，改变进度
 */
public class NoClickSeekBar extends AppCompatSeekBar {

    private Rect mRect;
    private boolean mInterceptClick = false;

    public NoClickSeekBar(Context context) {
        super(context);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取Thumb的bounds
            mRect = getThumb().getBounds();
            // Super is skipped for this press. True keeps the gesture, and its later events reach
            // super.onTouchEvent; false drops the gesture from this view.
            if (mInterceptClick)
                return interceptAction(x, y);
        }
        return super.onTouchEvent(event);
    }

    private boolean interceptAction(float x, float y) {
        // 判断是否按在Thumb上
        if (mRect == null)
            return true;
        // Only the horizontal hit area is widened, by 50 px on each side. For thumb bounds with
        // left 100 and right 140, x from 50 up to 189 passes, because Rect.contains excludes the
        // right edge.
        Rect rect = new Rect(mRect.left - 50, mRect.top, mRect.right + 50, mRect.bottom);
        if (rect.contains((int) x, (int) y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Interception is off by default, so the bar acts as a plain seek bar until this is called
     * with true.
     */
    public void interceptAction(boolean interceptClick) {
        mInterceptClick = interceptClick;
    }

}
