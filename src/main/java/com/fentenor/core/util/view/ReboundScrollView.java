/*
 * Adds an overscroll bounce to a ScrollView by moving its child by hand. onLayout records the
 * child's resting bounds. dispatchTouchEvent shifts the child by half the drag once the content
 * sits at an edge, and on release animates it back to those bounds. Every event still goes on to
 * ScrollView, so normal scrolling continues alongside.
 */
package com.fentenor.core.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有回弹效果的 ScrollView：滑到顶部或底部后继续拖动，内容跟随手指移动（阻尼一半），松手后弹回原位
 */
public class ReboundScrollView extends ScrollView {

    /**
     * 拖动阻尼
     */
    private static final float MOVE_FACTOR = 0.5f;
    /**
     * 回弹动画时长
     */
    private static final int ANIM_TIME = 300;

    private View mContentView;
    /**
     * Child bounds from the latest layout pass. Every drag offset and the snap back are measured
     * from these.
     */
    private final Rect mOriginalRect = new Rect();
    private float mStartY;
    /**
     * Set from isCanPullDown and isCanPullUp when a gesture starts, or when a move first reaches
     * an edge.
     */
    private boolean mCanPullDown;
    private boolean mCanPullUp;
    private boolean mIsMoved;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only child 0 is tracked, matching ScrollView's single-child rule. With no child, all
            // touch handling falls through to ScrollView.
            mContentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mContentView == null) {
            return;
        }
        mOriginalRect.set(mContentView.getLeft(), mContentView.getTop(),
                mContentView.getRight(), mContentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCanPullDown = isCanPullDown();
                mCanPullUp = isCanPullUp();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that actually moved the child bounces back, so taps and plain
                // scrolls skip this.
                if (mIsMoved) {
                    // 回弹
                    TranslateAnimation anim = new TranslateAnimation(0, 0,
                            mContentView.getTop() - mOriginalRect.top, 0);
                    anim.setDuration(ANIM_TIME);
                    mContentView.startAnimation(anim);
                    // The child is laid back at rest right away, while the animation started above
                    // draws it from its dragged offset to zero, so it appears to slide home over
                    // 300 ms.
                    mContentView.layout(mOriginalRect.left, mOriginalRect.top,
                            mOriginalRect.right, mOriginalRect.bottom);
                    mCanPullDown = false;
                    mCanPullUp = false;
                    mIsMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reached an edge mid-gesture: the start point resets here, so the offset counts
                // from where the edge was hit, not from the first touch.
                if (!mCanPullDown && !mCanPullUp) {
                    mStartY = ev.getY();
                    mCanPullDown = isCanPullDown();
                    mCanPullUp = isCanPullUp();
                    break;
                }
                float deltaY = ev.getY() - mStartY;
                // When both flags hold, as when the content is shorter than the view, the child
                // follows the finger both ways.
                boolean shouldMove = (mCanPullDown && deltaY > 0)
                        || (mCanPullUp && deltaY < 0)
                        || (mCanPullUp && mCanPullDown);
                if (shouldMove) {
                    // Half the finger travel: a 100px drag moves the child 50px.
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    mContentView.layout(mOriginalRect.left, mOriginalRect.top + offset,
                            mOriginalRect.right, mOriginalRect.bottom + offset);
                    mIsMoved = true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isCanPullDown() {
        // True at the top, or when the content is shorter than the viewport height plus the scroll
        // offset.
        return getScrollY() == 0 || mContentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isCanPullUp() {
        // True once the viewport's bottom reaches or passes the end of the content.
        return mContentView.getHeight() <= getHeight() + getScrollY();
    }
}
