/*
 * Draws one rounded dot per page in a row centred in the view. The dot at `mCurrent` uses the
 * selected radius, ratio and colour. `Banner` drives it through `setPageCount` and `setCurrent`.
 * Size setters call `requestLayout` because the measured width and height depend on them; colour
 * and style setters only redraw.
 */
package com.fentenor.app.live.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示器：每页一个圆角点，当前页的点可以更宽、换色。由 Banner.setIndicator 关联。
 * 尺寸单位为 dp：点高 = 2 × radius，点宽 = 点高 × ratio。
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Density is read once in the constructor and turns every dp size into pixels at measure and
     * draw time.
     */
    private final float mDensity;
    private int mStyle;
    private float mRatio = 1f;
    /**
     * Radius is in dp; 3 gives dots 6 dp tall.
     */
    private float mRadius = 3f;
    private float mSelectedRatio = 1f;
    private float mSelectedRadius = 3f;
    private int mColor = Color.parseColor("#88FFFFFF");
    private int mSelectorColor = Color.WHITE;
    private int mPageCount;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorStyle(int style) {
        mStyle = style;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        mRadius = radius;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        mSelectedRatio = ratio;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radius) {
        mSelectedRadius = radius;
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        mColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        mSelectorColor = color;
        invalidate();
        return this;
    }

    /** Banner 设置数据后调用 */
    void setPageCount(int pageCount) {
        mPageCount = pageCount;
        // The highlight goes back to the first dot, matching `setPages` returning the pager to
        // item 0.
        mCurrent = 0;
        requestLayout();
        invalidate();
    }

    /** Banner 翻页后调用 */
    void setCurrent(int current) {
        // Only redraws: while `current` is a valid page, exactly one dot is selected, so the total
        // width does not change.
        mCurrent = current;
        invalidate();
    }

    private float dotWidth(boolean selected) {
        // Width is height times ratio: radius 3, ratio 1 and density 2 give 12 px, and a selected
        // ratio of 2 gives 24 px.
        return selected ? 2 * mSelectedRadius * mSelectedRatio * mDensity : 2 * mRadius * mRatio * mDensity;
    }

    private float dotHeight(boolean selected) {
        return 2 * (selected ? mSelectedRadius : mRadius) * mDensity;
    }

    private float spacing() {
        // The gap is one unselected dot's height, whatever the ratios.
        return 2 * mRadius * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < mPageCount; i++) {
            width += dotWidth(i == mCurrent);
        }
        // With 3 pages, unselected dots of 12 px, a selected dot of 24 px and a 12 px gap:
        // 12+24+12 plus 2×12 gives 72 px; zero pages give 0.
        width += Math.max(0, mPageCount - 1) * spacing();
        // The row is as tall as the larger of the two dot heights, so a bigger selected dot is not
        // cut off.
        float height = Math.max(dotHeight(true), dotHeight(false));
        // `resolveSize` keeps the content size unless the parent's spec forces or caps it.
        setMeasuredDimension(resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (int i = 0; i < mPageCount; i++) {
            total += dotWidth(i == mCurrent);
        }
        total += Math.max(0, mPageCount - 1) * spacing();
        // The row is centred on the full width, so padding enlarges the measured size but does not
        // shift the dots.
        float x = (getWidth() - total) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            boolean selected = i == mCurrent;
            float w = dotWidth(selected);
            float h = dotHeight(selected);
            mRect.set(x, centerY - h / 2, x + w, centerY + h / 2);
            mPaint.setColor(selected ? mSelectorColor : mColor);
            // style 0 画圆点，其余画圆角矩形
            float r = mStyle == 0 ? Math.min(w, h) / 2 : h / 2;
            canvas.drawRoundRect(mRect, r, r, mPaint);
            // Each step moves past the current dot's own width plus the fixed gap, so a wider
            // selected dot pushes the later ones right.
            x += w + spacing();
        }
    }
}
