/*
 * Stand-in for WheelView (com.zyyoona7.wheel.WheelView): a vertical wheel picker that draws its
 * visible items around a selected row, scrolls by dragging, snaps to the nearest item on release
 * and reports the selected item to its OnItemSelectedListener.
 */
package com.zyyoona7.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mDataList = new ArrayList<>();
    private int mVisibleItems = 5;
    private float mLineSpacing;
    private boolean mShowDivider = false;
    private float mDividerHeight = 1;
    private int mDividerColor = Color.BLACK;
    private int mNormalTextColor = Color.parseColor("#999999");
    private int mSelectedTextColor = Color.parseColor("#333333");

    private int mSelectedPosition;
    /** scroll offset in px: position * itemHeight */
    private float mScrollY;
    private float mLastY;
    private ValueAnimator mAnimator;
    private OnItemSelectedListener<T> mOnItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(sp(15));
        mLineSpacing = dp(2);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ data

    public void setData(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        if (mSelectedPosition >= mDataList.size()) {
            mSelectedPosition = Math.max(0, mDataList.size() - 1);
        }
        mScrollY = mSelectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setSelectedItemPosition(int position) {
        if (mDataList.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, mDataList.size() - 1));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mScrollY = position * itemHeight();
        invalidate();
        select(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public T getSelectedItemData() {
        return mSelectedPosition < mDataList.size() ? mDataList.get(mSelectedPosition) : null;
    }

    private void select(int position) {
        mSelectedPosition = position;
        onItemSelected(getSelectedItemData(), position);
        if (mOnItemSelectedListener != null && position < mDataList.size()) {
            mOnItemSelectedListener.onItemSelected(this, mDataList.get(position), position);
        }
    }

    /** Called on every selection, before the listener (subclasses keep their own state here). */
    protected void onItemSelected(T data, int position) {
    }

    /** Text of an item (subclasses format numbers). */
    protected String getDataText(T item) {
        return String.valueOf(item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    // ------------------------------------------------------------------ look

    public void setVisibleItems(int visibleItems) {
        mVisibleItems = visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems;
        requestLayout();
    }

    public void setTextSize(float textSize, boolean isSp) {
        mPaint.setTextSize(isSp ? sp(textSize) : textSize);
        mScrollY = mSelectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        mLineSpacing = isDp ? dp(lineSpacing) : lineSpacing;
        mScrollY = mSelectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    public void setDividerHeight(float dividerHeight) {
        mDividerHeight = dividerHeight;
        invalidate();
    }

    public void setDividerColor(@ColorInt int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setDividerColorRes(@ColorRes int colorRes) {
        setDividerColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setSelectedItemTextColor(@ColorInt int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    // ------------------------------------------------------------------ measure / draw

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) + mLineSpacing * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (T item : mDataList) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(getDataText(item)));
        }
        int width = (int) (maxWidth + getPaddingLeft() + getPaddingRight() + dp(8));
        int height = (int) (itemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float itemHeight = itemHeight();
        final float centerY = getHeight() / 2f;
        final float centerX = getWidth() / 2f;
        final Paint.FontMetrics fm = mPaint.getFontMetrics();
        final float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        final int first = (int) Math.floor(mScrollY / itemHeight) - mVisibleItems / 2 - 1;
        final int last = first + mVisibleItems + 2;
        for (int i = Math.max(0, first); i <= last && i < mDataList.size(); i++) {
            float y = centerY + i * itemHeight - mScrollY;
            float distance = Math.abs(y - centerY);
            mPaint.setColor(distance < itemHeight / 2 ? mSelectedTextColor : mNormalTextColor);
            mPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance / (getHeight() / 2f + itemHeight))));
            canvas.drawText(getDataText(mDataList.get(i)), centerX, y + baselineOffset, mPaint);
        }
        mPaint.setAlpha(255);
        if (mShowDivider) {
            final int textColor = mPaint.getColor();
            mPaint.setColor(mDividerColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(0, top - mDividerHeight / 2f, getWidth(), top + mDividerHeight / 2f, mPaint);
            canvas.drawRect(0, bottom - mDividerHeight / 2f, getWidth(), bottom + mDividerHeight / 2f, mPaint);
            mPaint.setColor(textColor);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (mDataList.size() - 1) * itemHeight();
                mScrollY = Math.max(-itemHeight(), Math.min(max + itemHeight(), mScrollY + (mLastY - event.getY())));
                mLastY = event.getY();
                invalidate();
                return true;
            // On release this stub snaps to the nearest item and nothing more. The library's wheel
            // also flings with the release velocity before it settles. Here a fast swipe moves
            // only as far as the finger travelled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snap();
                return true;
            default:
                return true;
        }
    }

    private void snap() {
        final float itemHeight = itemHeight();
        final int target = Math.max(0, Math.min(mDataList.size() - 1, Math.round(mScrollY / itemHeight)));
        mAnimator = ValueAnimator.ofFloat(mScrollY, target * itemHeight);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mScrollY = (Float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) {
                    return;
                }
                mScrollY = target * itemHeight;
                if (target != mSelectedPosition) {
                    select(target);
                }
            }
        });
        mAnimator.start();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }
}
