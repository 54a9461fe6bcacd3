package com.fentenor.ec.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fentenor.ec.R;

/**
 * Background of the login screens: the long login picture scrolling upwards without end while
 * started (startViewScroll in onResume, stopViewScroll in onPause). The picture is drawn at the
 * view's width and repeated below itself, so the seam keeps moving through.
 */
public class ScrollImageView extends View {

    /** pixels moved each frame */
    private static final int SPEED = 1;
    /** one frame at 60 frames a second */
    private static final long FRAME_MILLIS = 16;

    private Drawable mDrawable;
    private int mOffset = 0;
    private boolean mScrolling = false;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScrolling) {
                return;
            }
            mOffset += SPEED;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public ScrollImageView(Context context) {
        this(context, null);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawable = ContextCompat.getDrawable(context, R.mipmap.login_longpic_background);
    }

    public void startViewScroll() {
        if (mScrolling) {
            return;
        }
        mScrolling = true;
        postDelayed(mScrollRunnable, FRAME_MILLIS);
    }

    public void stopViewScroll() {
        mScrolling = false;
        removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopViewScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null || getWidth() == 0) {
            return;
        }
        int width = getWidth();
        int intrinsicWidth = Math.max(1, mDrawable.getIntrinsicWidth());
        int height = Math.max(1, mDrawable.getIntrinsicHeight() * width / intrinsicWidth);
        int top = -(mOffset % height);
        while (top < getHeight()) {
            mDrawable.setBounds(0, top, width, top + height);
            mDrawable.draw(canvas);
            top += height;
        }
    }
}
