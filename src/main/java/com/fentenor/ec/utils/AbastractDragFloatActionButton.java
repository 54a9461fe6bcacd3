/*
 * The constructor reads the touch slop, inflates getLayoutId() into this frame and calls
 * renderView. Both abstract calls therefore run before a subclass's constructor body and field
 * initializers. onTouchEvent consumes the down, move and up of every gesture and works in raw
 * screen coordinates. The down point decides when a move becomes a drag, and the last point gives
 * each step's offset.
 */
package com.fentenor.ec.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖拽的悬浮按钮: the subclass's layout is inflated into this frame and filled in renderView.
 * The user drags it about inside its parent; a touch that does not move past the touch slop is a
 * tap and calls onClick (performClick calls it too).
 */
public abstract class AbastractDragFloatActionButton extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Reset on each down and never cleared within the gesture, so moving back inside the slop
     * still does not make a tap.
     */
    private boolean mIsDrag;

    public AbastractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        renderView(itemView);
    }

    public abstract int getLayoutId();

    public abstract void renderView(View itemView);

    public abstract void onClick();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrag = false;
                mDownX = mLastX = rawX;
                mDownY = mLastY = rawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8 px, moves of 5 px and then 10 px from the down point start the
                // drag on the second move.
                if (!mIsDrag && (Math.abs(rawX - mDownX) > mTouchSlop || Math.abs(rawY - mDownY) > mTouchSlop)) {
                    mIsDrag = true;
                }
                if (mIsDrag && getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // 不拖出父布局
                    float x = Math.max(0, Math.min(getX() + rawX - mLastX, parent.getWidth() - getWidth()));
                    // Clamped to 0 and parent height minus own height: in a 1000 px parent, a 100
                    // px button at y 880 moved down 50 px stops at 900.
                    float y = Math.max(0, Math.min(getY() + rawY - mLastY, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                }
                // Updated on every move, dragging or not, so the first drag step moves only by the
                // distance since the previous event.
                mLastX = rawX;
                mLastY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsDrag) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // The super call keeps any attached click listener and the accessibility event; onClick
        // then runs for taps and programmatic clicks alike.
        super.performClick();
        onClick();
        return true;
    }
}
